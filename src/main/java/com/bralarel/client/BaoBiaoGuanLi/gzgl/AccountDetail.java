/*
 * Implements a report screen that drills down from credit accounts to their ledger rows to a
 * single bill's printable preview. reflash loads the account-type filter and then calls
 * reflashAccountPanel. Selecting an account row calls reflashBillPanel, and selecting a ledger row
 * calls reflashReportPanel. Each step reads its Swing inputs on the event thread, queries in a
 * SwingWorker, and swaps the result into accountData or billData in done(). Both lists end with a
 * synthetic total row, which every drill-down step and the HuiKuan action treat as "nothing
 * selected". init must run first, because it creates every component the refresh methods use.
 */
package com.bralarel.client.BaoBiaoGuanLi.gzgl;

import com.bralarel.client.BaoBiaoGuanLi.DateTimeChooser;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * 挂账详情
 */
public class AccountDetail extends FunctionItemBase {

	private CommonTable accountTable;
	private AccountModel accountModel;

	@Override
	public ImageIcon getIcon() {
		// Uses the icon named by getIconName if it exists, and otherwise falls back to the
		// temp.png placeholder under the same folder, so callers never get null unless the
		// placeholder is missing too.
		ImageIcon icon = ImageManager.getImgIcon(String.format("%s%s", "functionItemBtnBg/", getIconName()));
		if (icon == null) {
			icon = ImageManager.getImgIcon(String.format("%s%s", "functionItemBtnBg/", "temp.png"));
		}
		return icon;
	}

	@Override
	public String getIconName() {
		return "report_look.png";
	}

	public void init() {
		// Builds a two-row, one-column grid: the account panel sits above the bill panel, and both
		// form the fixed-width left column.
		GridBagLayoutEx gx = new GridBagLayoutEx(2, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(crtAccountPanel(), 0, 0, 1, 1);
		gx.addComponent(crtBillPanel(), 0, 1, 1, 1);
		JPanel p = new JPanel();
		gx.doLayout(p);
		// A width of 580 keeps the two tables from stretching, so the report panel in CENTER takes
		// all the remaining width.
		fixSize(p, new Dimension(580, 0));

		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(p, BorderLayout.WEST);
		contentPanel.add(reportPanel, BorderLayout.CENTER);
	}

	public void reflash() {
		new SwingWorker<Void, Void>() {
			List<String> acTypeNames;

			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT [Name]\n";
				sql += "FROM Crm_CreditAccountType\n";
				sql += "ORDER BY [ID]\n";
				// Type names come back ordered by ID, so the combo order after the "all" entry is
				// stable between refreshes.
				acTypeNames = executeSqlRetList(sql);
				return null;
			}

			protected void done() {
				cbxAcType.removeAllItems();
				// The "all" entry is always index 0, and reflashAccountPanel relies on that index
				// rather than on the entry's text to skip the type filter.
				cbxAcType.addItem(getMessage("QianBu"));
				for (String acTypeName : acTypeNames) {
					cbxAcType.addItem(acTypeName);
				}
				tfKeyword.setText("");
				// Resets the filters to their defaults: empty keyword and zero balances shown,
				// which overrides the unchecked state set in crtAccountPanel.
				cbShowZero.setSelected(true);
				reflashAccountPanel();
			}
		}.execute();
	}

	/**
	 * 更新挂账账户详情
	 */
	private void reflashAccountPanel() {
		// The combo, field and checkbox are read here on the event thread and captured as finals,
		// so the background query never touches Swing components.
		final String acTypeName = (String) cbxAcType.getSelectedItem();
		final int acTypeIdx = cbxAcType.getSelectedIndex();
		final String keyword = tfKeyword.getText();
		final boolean showZero = cbShowZero.isSelected();

		new SwingWorker<Void, Void>() {
			List<Object[]> acDataTmp;

			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT ac.[ID] ac_ID\n";
				sql += "       ,ac.[Name] ac_Name\n";
				sql += "       ,type.[Name] type_Name\n";
				sql += "       ,ac.CreditLimit\n";
				// CreditBalance is the negated sum of ZG payments booked to the account plus the
				// sum of its return bills. For example, 300 charged and 100 returned gives -300 +
				// 100 = -200, and an account with neither gives 0 through ISNULL.
				sql += "       ,ISNULL((SELECT -1 * SUM(ShiShouJinE)\n";
				sql += "                FROM FuKuanQingKuangEx\n";
				sql += "                WHERE GuaZhangID = ac.[ID] AND Type = 'ZG') ,0)\n";
				sql += "        + ISNULL((SELECT SUM(ShiShouJinE)\n";
				sql += "                FROM Crm_ReturnBill\n";
				sql += "                WHERE GuaZhangID = ac.[ID]),0) CreditBalance\n";
				sql += "FROM Crm_CreditAccount ac\n";
				sql += "INNER JOIN Crm_CreditAccountType type ON ac.Type = type.PID\n";
				// Index 0 is the "all" item. The IS NOT NULL clause only exists so that the
				// keyword clause can always start with AND.
				if (acTypeIdx == 0) {
					sql += "WHERE type.[Name] IS NOT NULL\n";
				} else {
					sql += String.format("WHERE type.[Name] = '%s'\n", escapeSqlLiteral(acTypeName));
				}
				if (!isNull(keyword)) {
					sql += String.format("      AND (ac.[Name] LIKE '%%%s%%')\n", keyword.replace("'", "''"));
				}
				// With zero balances hidden, the same balance expression is repeated in WHERE,
				// because the CreditBalance alias from the SELECT list cannot be referenced there.
				if (!showZero) {
					sql += "       AND (ISNULL((SELECT -1 * SUM(ShiShouJinE)\n";
					sql += "                FROM FuKuanQingKuangEx\n";
					sql += "                WHERE GuaZhangID = ac.[ID] AND Type = 'ZG'),0)\n";
					sql += "        + ISNULL((SELECT SUM(ShiShouJinE)\n";
					sql += "                FROM Crm_ReturnBill\n";
					sql += "                WHERE GuaZhangID = ac.[ID]),0)) <> 0\n";
				}
				sql += "ORDER BY ac.[ID]\n";

				acDataTmp = executeSqlRetList(sql);
				// Sums column 4 (CreditBalance) over the real accounts, skipping nulls, before the
				// total row is appended.
				BigDecimal sum = BigDecimal.ZERO;
				for (Object[] v : acDataTmp) {
					BigDecimal balance = (BigDecimal) v[4];
					if (balance != null)
						sum = sum.add(balance);
				}
				// Appends the total row last. Its null ID and type cells are why every selection
				// check treats index size()-1 as "no account".
				acDataTmp.add(new Object[] { getMessage("HeJi"), null, null, null, sum });

				return null;
			}

			// get() rethrows any exception from doInBackground. On failure, the old table contents
			// stay and only a message is shown.
			protected void done() {
				try {
					get();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(owner, e.getMessage());
					return;
				}
				accountData = acDataTmp;
				accountModel.fireTableDataChanged();

				// A size above 1 means at least one real account besides the total. Selecting row
				// 0 lets the selection listener load the bills. Otherwise reflashBillPanel is
				// called directly, so it can see the missing selection and clear the ledger.
				if (accountData.size() > 1) {
					accountTable.getSelectionModel().setSelectionInterval(0, 0);
				} else {
					reflashBillPanel();
				}
			}
		}.execute();
	}

	/**
	 * 根据选中的挂账账户信息 更新账单列表
	 */
	public void reflashBillPanel() {
		int idx = accountTable.getSelectedRow();
		// No selection or the total row both leave the ledger empty without querying.
		if (idx == -1 || idx == accountData.size() - 1) {
			billData = new Vector<Object[]>();
			billModel.fireTableDataChanged();
			return;
		}
		Object[] v = accountData.get(idx);
		// Column 0 of an account row is the ID. It is escaped once here and then embedded in both
		// halves of the UNION.
		final String acId = escapeSqlLiteral((String) v[0]);
		final String shopName = (String) cbChainStore.getSelectedItem();
		final Object kaiShiShiJian = paraKaiShiShiJian.getValue();
		final Object jieShuShiJian = paraJieShuShiJian.getValue();
		new SwingWorker<Void, Void>() {
			List<Object[]> billDataTmp;

			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT billID\n";
				sql += "       ,billType\n";
				sql += "       ,fkqkname\n";
				sql += "       ,jfje\n";
				sql += "       ,dfje\n";
				sql += "       ,jyje\n";
				sql += "       ,billTime\n";

				// isShowRealBill chooses between the internal bill number and FalseID (falling
				// back to XiaoFeiDanID when FalseID is null). When it is off, rows flagged Hide
				// are also dropped further down.
				if (isShowRealBill()) {
					sql += "FROM(SELECT bill.XiaoFeiDanID billID\n";
				} else {
					sql += "FROM(SELECT ISNULL(bill.FalseID, bill.XiaoFeiDanID) AS billID\n";
				}
				sql += "            ,'XF' billType \n";
				sql += "            ,NULL fkqkname\n";
				sql += "            ,item.ShiShouJinE jfje\n";
				sql += "            ,NULL dfje\n";
				sql += "            ,NULL jyje\n";
				sql += "            ,bill.jieZhangShiJian billTime\n";
				sql += "     FROM FuKuanQingKuangEx item\n";
				sql += "     INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
				// The XF half lists the charges: ZG payment rows booked to this account, excluding
				// bills whose JieZhangFangShi is LJZ, with the amount in the debit column.
				sql += String.format(
						"     WHERE item.GuaZhangID = '%s' AND item.Type = 'ZG' AND bill.JieZhangFangShi <> 'LJZ'\n",
						acId);
				String qbfd = getMessage("YingYeMingXiBaoBiao.qbfd");
				String fdbd = getMessage("YingYeMingXiBaoBiao.fdbd");
				// The second combo item limits charges to the configured shop ID, or to bills with
				// no shop. Any other named shop matches on ShopName, and the first item or an
				// empty name adds no shop filter. The shop filter applies only to charges, never
				// to return bills.
				if (shopName.equals(fdbd)) {
					String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					sql += String.format("\t\tAND ((bill.ShopID = '%s')", escapeSqlLiteral(shopID));
					sql += " OR (bill.ShopID = '') OR (bill.ShopID IS NULL))\n";
				} else if (shopName != null && !"".equals(shopName) && !shopName.equals(qbfd)) {
					sql += String.format("\t\tAND bill.ShopName = '%s'\n", shopName.replace("'", "''"));
				}
				if (!isShowRealBill()) {
					sql += "     AND ISNULL(bill.Hide, 0) = 0\n";
				}
				sql += "     UNION ALL\n";
				sql += "     SELECT [ID] billID\n";
				sql += "            ,'HK' billType \n";
				// The HK half lists repayments in the credit column. The LEFT JOIN yields one row
				// per matching ReturnBillFuKuan row, or a single row with the return bill's own
				// method and amount when none match.
				sql += "            ,ISNULL(fk.FuKuanQingKuangName,cr.FuKuanQingKuangName)\n";
				sql += "            ,NULL jfje\n";
				sql += "            ,ISNULL(fk.ShiShouJinE,cr.ShiShouJinE) dfje\n";
				sql += "            ,NULL jyje\n";
				sql += "            ,ReturnTime billTime\n";
				sql += "     FROM Crm_ReturnBill cr\n";
				sql += "     LEFT JOIN ReturnBillFuKuan fk ON fk.ReturnBill = cr.PID\n";
				sql += String.format("     WHERE GuaZhangID = '%s') T\n", acId);
				// Only the end date is applied in SQL. Rows before the start date are still needed
				// to compute the opening balance and are trimmed in Java afterwards.
				sql += String.format("WHERE DATEDIFF(DAY, billTime, '%s' ) >= 0 \n",
						sdfDate.format(jieShuShiJian));
				sql += "ORDER BY billTime ASC\n";
				billDataTmp = executeSqlRetList(sql);

				// The loop relabels the type codes, computes a running balance in column 5, and
				// finds the first row after the start time.
				Integer beginIndex = null;
				BigDecimal beginJieYu = null;
				BigDecimal preJieYu = BigDecimal.ZERO;
				for (int i = 0; i < billDataTmp.size(); i++) {
					Object[] v = billDataTmp.get(i);
					String type = (String) v[1];
					if ("XF".equals(type)) {
						v[1] = getMessage("AccountDetail.billType_XF");
					} else {
						v[1] = getMessage("AccountDetail.billType_HK");
					}

					BigDecimal jfje = (BigDecimal) v[3];
					if (jfje == null)
						jfje = BigDecimal.ZERO;
					BigDecimal dfje = (BigDecimal) v[4];
					if (dfje == null)
						dfje = BigDecimal.ZERO;
					Date date = (Date) v[6];
					// A row whose time is not strictly after the start value counts toward the
					// opening balance. beginJieYu is the balance just before the first in-range
					// row, or zero when that row is the first one.
					if (beginIndex == null && date.after((Date) kaiShiShiJian)) {
						beginIndex = i;
						beginJieYu = beginIndex != 0 ? preJieYu : BigDecimal.ZERO;
					}
					// Balance = previous - debit + credit. For example, a 100 charge before the
					// start, then a 40 repayment and a 30 charge after it, give -100, -60 and -90.
					// beginIndex is 1, the opening row is -100 and the total row is -90.
					v[5] = preJieYu.subtract(jfje).add(dfje);
					preJieYu = (BigDecimal) v[5];
				}
				// When no row falls after the start, every row is dropped, and the opening and
				// total rows both show the balance at the end date.
				if (beginIndex == null) {
					billDataTmp.clear();
					billDataTmp.add(0, new Object[] { getMessage("KuCunChaXun.qiChu"), null, null, null, null, preJieYu });
					billDataTmp.add(new Object[] { getMessage("HeJi"), null, null, null, null, preJieYu });
					return null;
				}

				// Removing from the front beginIndex times drops exactly the pre-range rows,
				// because they are sorted by time ascending.
				for (int i = 0; i < beginIndex; i++) {
					billDataTmp.remove(0);
				}
				// Every successful load therefore has at least two rows: opening first, total
				// last.
				billDataTmp.add(0,
						new Object[] { getMessage("KuCunChaXun.qiChu"), null, null, null, null, beginJieYu });
				billDataTmp.add(new Object[] { getMessage("HeJi"), null, null, null, null, preJieYu });
				return null;
			}

			protected void done() {
				try {
					get();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(owner, e.getMessage());
					return;
				}
				billData = billDataTmp;
				billModel.fireTableDataChanged();

				// billData always holds at least the opening and total rows, so row 0 (the opening
				// row) is normally selected. Its null type makes reflashReportPanel show an empty
				// panel.
				if (billData.size() > 1) {
					billTable.getSelectionModel().setSelectionInterval(0, 0);
				} else {
					reflashReportPanel();
				}
			}
		}.execute();
	}

	private void reflashReportPanel() {
		int idx = billTable.getSelectedRow();
		// No selection or the total row clears the preview without building a print job.
		if (idx == -1 || idx == billData.size() - 1) {
			reportPanel.removeAll();
			reportPanel.updateUI();
			return;
		}
		Object[] v = billData.get(idx);
		final String billID = (String) v[0];
		final String billType = (String) v[1];

		new SwingWorker<Void, Void>() {
			JPanel jasperPrint;

			protected Void doInBackground() throws Exception {
				Prn_PrintJob printJob = new Prn_PrintJob();
				printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
				// Column 1 was already replaced by a localized label in the bill worker, so the
				// print type is found by comparing against the same messages. Any other value,
				// such as the opening row's null, leaves jasperPrint null.
				if (getMessage("AccountDetail.billType_XF").equals(billType)) {
					printJob.setType(PrintBillType.CheckOut);
				} else if (getMessage("AccountDetail.billType_HK").equals(billType)) {
					printJob.setType(PrintBillType.ReturnBill);
				} else {
					return null;
				}

				// The bill number is passed as the {@BillID} parameter, on top of the common
				// parameters, and serialized into the job with HibernateFactorySupport.
				Map<String, Object> paras = new HashMap<String, Object>();
				paras.putAll(getComPara());
				paras.put("{@BillID}", billID);
				printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));

				// DriverHandler renders the job into a panel instead of printing it, using this
				// screen's session factory.
				DriverHandler printHandler = new DriverHandler();
				printHandler.setSessionFactory(getSessionFactory());
				printHandler.setCurJob(printJob);
				jasperPrint = printHandler.genPanel();
				jasperPrint.setBackground(Color.white);
				return null;
			}

			protected void done() {
				// Replaces the old preview each time. A null jasperPrint leaves the panel blank.
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());
				if (jasperPrint != null)
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				reportPanel.updateUI();
			}
		}.execute();
	}

	private JPanel crtAccountPanel() {
		JLabel lAcType = new JLabel(getMessage("AccountDetail.accountType") + ":");
		lAcType.setHorizontalAlignment(SwingConstants.RIGHT);

		cbxAcType = new JComboBox();
		fixSize(cbxAcType, ParaForInputBase.fixSizeForComponent);

		JLabel lKeyword = new JLabel(getMessage("AccountDetail.keyWord") + ":");
		lKeyword.setHorizontalAlignment(SwingConstants.RIGHT);

		tfKeyword = new JTextField();
		fixSize(tfKeyword, ParaForInputBase.fixSizeForComponent);

		cbShowZero = new JCheckBox(getMessage("AccountDetail.showZero"));
		cbShowZero.setSelected(false);
		JButton btnHK = new JButton(new HuiKuan());
		JButton btnRfj = new JButton(new ReflashAcountAction());
		fixSize(btnRfj, ParaForInputBase.fixSizeForComponent);

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(2, 2, 2, 2));
		pb.add(lAcType);
		pb.add(cbxAcType);
		pb.add(lKeyword);
		pb.addLn(tfKeyword);
		pb.add(cbShowZero);
		// In the SNACK app model, the repayment button fills the cell. In other models a blank
		// keeps the later cells in the same grid positions.
		if (QJCSInMemManager.getInstance().getAppModel() == AppModel.SNACK) {
			pb.add(btnHK);
		} else {
			pb.addBlank();
		}
		pb.addBlank();
		pb.add(btnRfj);
		pb.addHorizontalGlue();

		JPanel pTmp = new JPanel();
		pTmp.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(pTmp);

		// The column keys must stay in the same order as the account SELECT columns, because
		// getValueAt indexes rows by column position.
		accountCols.add("AccountDetail.accountID");
		accountCols.add("AccountDetail.accountName");
		accountCols.add("AccountDetail.accountType");
		accountCols.add("AccountDetail.CreditLimit");
		accountCols.add("AccountDetail.CreditBalance");

		accountModel = new AccountModel();
		accountTable = new CommonTable(accountModel);
		accountTable.setColWidth(0, 118);
		accountTable.setColWidth(1, 128);
		accountTable.setColWidth(2, 118);
		accountTable.setColWidth(3, 108);
		accountTable.setColWidth(4, 108);
		// Any final selection change in the account table reloads the ledger, including the
		// programmatic selection made after a refresh.
		accountTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// 技巧：防止这个table获取两次valueChanged事件
				if (e.getValueIsAdjusting())
					return;

				reflashBillPanel();
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(pTmp, BorderLayout.NORTH);
		panel.add(new JScrollPane(accountTable), BorderLayout.CENTER);
		return panel;
	}

	private JPanel crtBillPanel() {
		// Six keys map to columns 0 to 5 of a ledger row. The billTime value at index 6 is kept in
		// the row but never displayed.
		billCols.add("AccountDetail.billID");
		billCols.add("AccountDetail.billType");
		billCols.add("AccountDetail.zffs");
		billCols.add("AccountDetail.debitSum");
		billCols.add("AccountDetail.lenderSum");
		billCols.add("AccountDetail.balanceSum");

		billModel = new BillModel();
		billTable = new CommonTable(billModel);
		billTable.setColWidth(0, 100);
		billTable.setColWidth(1, 110);
		billTable.setColWidth(2, 100);
		billTable.setColWidth(3, 90);
		billTable.setColWidth(4, 90);
		billTable.setColWidth(5, 90);
		JScrollPane jsp = new JScrollPane(billTable);

		// Any final selection change in the ledger reloads the bill preview.
		billTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// 技巧：防止这个table获取两次valueChanged事件
				if (e.getValueIsAdjusting())
					return;

				reflashReportPanel();
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.setBackground(Color.white);
		panel.add(createFiltForBillPane(), BorderLayout.NORTH);
		panel.add(jsp, BorderLayout.CENTER);
		return panel;
	}

	private JPanel createFiltForBillPane() {
		labChainStore = new JLabel(getMessage("YingYeMingXiBaoBiao.fdmc"));
		fixSize(labChainStore, ParaForInputBase.fixSizeForLable);
		labChainStore.setHorizontalAlignment(SwingConstants.RIGHT);

		cbChainStore = new JComboBox();
		fixSize(cbChainStore, ParaForInputBase.fixSizeForComponent);
		cbChainStore.addItem(getMessage("YingYeMingXiBaoBiao.qbfd"));
		cbChainStore.addItem(getMessage("YingYeMingXiBaoBiao.fdbd"));

		// This query runs synchronously on the calling thread while init builds the panel. Null
		// and empty shop names are skipped, so only real names follow the two fixed entries.
		String sql = "SELECT DISTINCT ShopName FROM XiaoFeiDanEx";
		List<String> datas = spring.executeSqlRetList(sql);
		for (String shopName : datas) {
			if (shopName != null && !"".equals(shopName)) {
				cbChainStore.addItem(shopName);
			}
		}
		JButton btnReflash = new JButton(new ReflashBillAction());

		DateTimeChooser dateTime = new DateTimeChooser();
		final JLabel labShiJianDuan = dateTime.getLabShiJianDuan();
		final JComboBox cbShiJianDuan = dateTime.getCbShiJianDuan();
		paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();
		paraJieShuShiJian = dateTime.getParaJieShuShiJian();
		// Preselects the third period choice of DateTimeChooser, which sets the start and end
		// values read by reflashBillPanel.
		cbShiJianDuan.setSelectedIndex(2);

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.addLn(btnReflash);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addHorizontalGlue();

		JPanel pane = new JPanel();
		pane.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(pane);

		return pane;
	}

	/**
	 * 挂账账户 表格模型
	 */
	private class AccountModel extends AbstractTableModel {
		public int getColumnCount() {
			return accountCols.size();
		}

		/**
		 * Columns 3 and 4 (limit and balance) report BigDecimal, so the table can pick a numeric
		 * renderer for them.
		 */
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case 3:
			case 4:
				return BigDecimal.class;
			}
			return String.class;
		}

		public String getColumnName(int column) {
			String key = accountCols.get(column);
			return getMessage(key);
		}

		public int getRowCount() {
			return accountData.size();
		}

		public Object getValueAt(int row, int col) {
			return accountData.get(row)[col];
		}
	}

	/**
	 * Message keys for the headers, translated through getMessage when the table asks for column
	 * names.
	 */
	private List<String> accountCols = new Vector<String>();
	/**
	 * Replaced wholesale in reflashAccountPanel's done(), never modified in place. The last
	 * element is always the total row once a refresh has succeeded.
	 */
	private List<Object[]> accountData = new Vector<Object[]>();

	private class ReflashAcountAction extends AbstractAction {
		public ReflashAcountAction() {
			super(getMessage("Reflash"));
		}

		public void actionPerformed(ActionEvent e) {
			reflashAccountPanel();
		}
	}

	private class HuiKuan extends AbstractAction {
		private GuaZhangHuiKuan guaZhangHuiKuan;

		public HuiKuan() {
			super(getMessage("AccountDetail.billType_HK"));
		}

		public void actionPerformed(ActionEvent e) {
			int idx = accountTable.getSelectedRow();
			// Repayment needs a real account, so no selection or the total row only shows a
			// prompt.
			if (idx == -1 || idx == accountData.size() - 1) {
				String tips = getMessage("AccountDetail.qnxzhkzh");
				JOptionPane.showMessageDialog(owner, tips);
				return;
			}

			// The dialog is created once and reused. Each time it is loaded with the selected
			// account row and refreshed before it is shown.
			if (guaZhangHuiKuan == null) {
				guaZhangHuiKuan = new GuaZhangHuiKuan(AccountDetail.this);
			}
			guaZhangHuiKuan.setAcountInfo(accountData.get(idx));
			guaZhangHuiKuan.reflash();
			guaZhangHuiKuan.setVisible(true);
		}
	}

	private JComboBox cbxAcType;
	private JTextField tfKeyword;
	private JCheckBox cbShowZero;

	private CommonTable billTable;
	private BillModel billModel;

	/**
	 * 流水账单 表格模型
	 */
	private class BillModel extends AbstractTableModel {
		public int getColumnCount() {
			return billCols.size();
		}

		/**
		 * Debit, credit and balance are the numeric columns of a ledger row.
		 */
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case 3:
			case 4:
			case 5:
				return BigDecimal.class;
			}
			return String.class;
		}

		public String getColumnName(int column) {
			String key = billCols.get(column);
			return getMessage(key);
		}

		public int getRowCount() {
			return billData.size();
		}

		public Object getValueAt(int row, int col) {
			return billData.get(row)[col];
		}
	}

	private List<String> billCols = new Vector<String>();
	/**
	 * Replaced wholesale in reflashBillPanel. After a successful load it starts with the opening
	 * row and ends with the total row.
	 */
	private List<Object[]> billData = new Vector<Object[]>();
	private class ReflashBillAction extends AbstractAction {
		public ReflashBillAction() {
			super(getMessage("Reflash"));
		}

		public void actionPerformed(ActionEvent e) {
			reflashBillPanel();
		}
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, and passes null
	 * through unchanged.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Start and end values of the period chooser. The start is only compared in Java, while the
	 * end is formatted into the SQL.
	 */
	private ParaForInputBase paraKaiShiShiJian;
	private ParaForInputBase paraJieShuShiJian;

	private JPanel reportPanel;
	protected JLabel labChainStore;
	protected JComboBox cbChainStore;
}
