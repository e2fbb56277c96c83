/*
 * Shows a member account ledger in three linked panes: a filterable list of member accounts with a
 * balance total, the finance records of the selected account with debit, credit and running
 * balance over a date range, and a print preview of the selected record. Each load runs its SQL in
 * a SwingWorker, then on the event thread swaps the result into a shared list field and fires the
 * table model. Selecting an account row reloads the bill table, and selecting a bill row rebuilds
 * the report pane, so one refresh cascades through all three. The total row at the end of each
 * loaded list is skipped by the selection handlers.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DateTimeChooser;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.ActionForExport;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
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
import java.awt.event.KeyEvent;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class HuiYuanZhangHuMingXi extends FunctionItemBase {
	@Override
	public ImageIcon getIcon() {
		// Looks up the named icon under functionItemBtnBg/ and falls back to temp.png when that
		// image is missing.
		ImageIcon icon = ImageManager.getImgIcon(String.format("%s%s", "functionItemBtnBg/", getIconName()));
		if (icon == null) {
			icon = ImageManager.getImgIcon(String.format("%s%s", "functionItemBtnBg/", "temp.png"));
		}
		return icon;
	}

	@Override
	protected Dimension getOwnerDialogSize() {
		return CommonFunc.getScreenMaxValidSize();
	}

	@Override
	public String getIconName() {
		return "report_look.png";
	}

	/**
	 * Creates the widgets, models and report pane that the reload methods use, so it must run
	 * before reflash. The account pane sits above the bill pane in a 600-pixel-wide left column,
	 * and the report pane fills the rest.
	 */
	public void init() {
		// 左边面板
		GridBagLayoutEx gx = new GridBagLayoutEx(2, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(crtAccountPanel(), 0, 0, 1, 1);
		gx.addComponent(crtBillPanel(), 0, 1, 1, 1);
		JPanel p = new JPanel();
		gx.doLayout(p);
		fixSize(p, new Dimension(600, 0));
		// 报表面板
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);

		// 布局
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(p, BorderLayout.WEST);
		contentPanel.add(reportPanel, BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		// Loads member type names off the event thread, then in done() rebuilds the type combo
		// with the QianBu entry at index 0, clears the keyword, ticks show-zero and reloads the
		// accounts.
		new SwingWorker<Void, Void>() {
			List<String> acTypeNames;

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT [Name]\n";
				sql += "FROM Crm_member_type\n";
				sql += "ORDER BY [ID]\n";
				acTypeNames = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				cbxAcType.removeAllItems();
				cbxAcType.addItem(getMessage("QianBu"));

				for (String acTypeName : acTypeNames) {
					cbxAcType.addItem(acTypeName);
				}
				tfKeyword.setText("");
				cbShowZero.setSelected(true);
				reflashAccountPanel();
			}
		}.execute();
	}

	private void reflashAccountPanel() {
		// The filter widgets are read here on the event thread, before the worker starts, so
		// doInBackground works only on these final copies.
		final String acTypeName = (String) cbxAcType.getSelectedItem();
		final int acTypeIdx = cbxAcType.getSelectedIndex(); // 当选中第一个"全部"时
		final String keyword = tfKeyword.getText();
		final boolean showZero = cbShowZero.isSelected();
		new SwingWorker<Void, Void>() {
			List<Object[]> acDataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				// table data
				String sql = "";
				sql += "SELECT ac.[ID] ac_ID\n";
				sql += "       ,ac.[Name] ac_Name\n";
				sql += "       ,type.[Name] type_Name\n";
				sql += "       ,ac.AccountBalance\n";
				sql += "FROM Crm_member ac\n";
				sql += "INNER JOIN Crm_member_type type ON ac.MemberType = type.PID\n";
				// Index 0 is the QianBu entry that reflash adds first; it still needs a type name,
				// and the inner join already drops members whose type has no row.
				if (acTypeIdx == 0) {
					sql += "WHERE type.[Name] IS NOT NULL\n";
				} else {
					// escapeQuote doubles any single quote, so a type name containing one stays a
					// single SQL string literal.
					sql += String.format("WHERE type.[Name] = '%s'\n", escapeQuote(acTypeName));
				}
				if (!isNull(keyword)) {
					// 转义单引号，防止拼接SQL被注入
					String safeKeyword = keyword.replace("'", "''");
					// %% yields a literal %, so keyword ab becomes LIKE '%ab%', matched against
					// both name and ID.
					sql += String.format("      AND (ac.[Name] LIKE '%%%s%%' OR ac.[ID] LIKE '%%%s%%')\n", safeKeyword, safeKeyword);
				}
				if (!showZero) {
					// The WHERE clause is always present above, so this filter can be appended
					// with AND.
					sql += "       AND ac.AccountBalance <> 0\n";
				}
				sql += "ORDER BY ac.[ID]\n";
				acDataTmp = executeSqlRetList(sql);

				// Null balances are skipped; balances 100, null and -20 give a total of 80.
				BigDecimal sum = BigDecimal.ZERO;
				for (Object[] v : acDataTmp) {
					BigDecimal balance = (BigDecimal) v[3];
					if (balance != null) {
						sum = sum.add(balance);
					}
				}
				// The total row goes after the ID-sorted rows, so it is last, the position
				// reflashBillPanel and reflashReportPanel check to ignore. Its ID cell holds the
				// label, which would otherwise be queried as an account ID.
				acDataTmp.add(new Object[]{getMessage("HeJi"), null, null, sum});
				return null;
			}

			@Override
			protected void done() {
				accountData = acDataTmp;
				accountModel.fireTableDataChanged();

				// More than one row means at least one account besides the total; selecting row 0
				// fires the selection listener, which loads that account's bills.
				if (accountData.size() > 1) {
					accountTable.getSelectionModel().setSelectionInterval(0, 0);
				} else { // 如果数据为空，需要手动触发一次事件，将明细面板清空
					reflashBillPanel();
				}
			}
		}.execute();
	}

	/**
	 * Loads the selected account's records up to the end date, turns them into a ledger with a
	 * running balance, then keeps only records after the start time, preceded by an
	 * opening-balance row and followed by a total row with the closing balance. With no selection
	 * or the total row selected, the bill table is emptied.
	 */
	private void reflashBillPanel() {
		int idx = accountTable.getSelectedRow();
		if (idx != -1 && idx != accountData.size() - 1) {
			final Object[] v = accountData.get(idx);
			final String acId = (String) v[0];

			new SwingWorker<Void, Void>() {
				List<Object[]> billDataTmp;

				@Override
				protected Void doInBackground() throws Exception {
					try {
						String sql = "";
						// An empty or null BillID falls back to the record's own ID, which becomes
						// the key reflashReportPanel passes to the print job.
						sql += "SELECT CASE WHEN BillID = '' THEN [ID]\n";
						sql += "       ELSE ISNULL(BillID, [ID]) END billID\n";
						sql += "       ,[Name] billType \n";
						sql += "       ,Operator \n";
						// Cell positions matter: 3 debit, 4 credit, 5 balance, 6 shop, 7 time, 8
						// signed amount; the loop below and BillModel index by them.
						sql += "       ,NULL jfje\n";// Crm_MemberFinanceRecode对应此格式 没有借方金额
						// For recharges the credit is paid plus given amount minus the deposit;
						// other types take the absolute value of paid plus given, and the loop
						// decides their side.
						sql += String.format("       ,CASE WHEN Name = '%s' THEN Amount + ISNULL(GivingAmount,0) - ISNULL(YaJin,0)\n", escapeQuote(getMessage("MemberManage.chongZhi")));
						sql += "             ELSE ABS(Amount + ISNULL(GivingAmount,0)) END dfje\n";// 贷方金额
						sql += "       ,NULL jyje\n";// 借余额，后面算
						// Records without a shop name get the current shop's name, which
						// reflashReportPanel later compares against.
						sql += String.format("       ,CASE WHEN ISNULL(ShopName,'') = '' THEN '%s' \n", escapeQuote(QJCSInMemManager.getInstance().getShopName()));
						sql += "             ELSE ShopName END ShopName \n";
						sql += "       ,CreateTime \n";
						sql += "       ,Amount + ISNULL(GivingAmount,0) realIncome\n";
						sql += "FROM Crm_MemberFinanceRecode \n";
						sql += String.format("WHERE MemberID = '%s'\n", escapeQuote(acId));
						// DATEDIFF by DAY keeps every record on or before the end day whatever its
						// time; records before the start are needed for the opening balance, and
						// the start bound is applied in the loop.
						sql += String.format("      AND DATEDIFF(DAY, CreateTime, '%s' ) >= 0 \n", sdfDate.format(paraJieShuShiJian.getValue()));
						sql += "ORDER BY CreateTime ASC\n";
						billDataTmp = executeSqlRetList(sql);

						Integer beginIndex = null;
						BigDecimal beginJieYu = null;
						BigDecimal preJieYu = BigDecimal.ZERO;
						for (int i = 0; i < billDataTmp.size(); i++) {
							Object[] v = billDataTmp.get(i);
							BigDecimal jfje = (BigDecimal) v[3];// 支出
							if (jfje == null) {
								jfje = BigDecimal.ZERO;
							}
							BigDecimal dfje = (BigDecimal) v[4];// 收入
							if (dfje == null) {
								dfje = BigDecimal.ZERO;
							}
							BigDecimal realIncome = (BigDecimal) v[8];
							// && binds tighter than ||: any type other than recharge, lanBu and
							// xiaoFeiFanJieZ goes to the debit side, and so does an xiaoFeiFanJieZ
							// record whose signed amount is negative; the rest stay as credit.
							if (!getMessage("MemberManage.chongZhi").equals(v[1]) &&
									!getMessage("MemberCardManager.lanBu").equals(v[1]) &&
									!getMessage("MemberManage.xiaoFeiFanJieZ").equals(v[1])
									||
									getMessage("MemberManage.xiaoFeiFanJieZ").equals(v[1])
											&& realIncome.compareTo(BigDecimal.ZERO) == -1//退款不显示成收入
									) {
								// The amount moves to the debit cell and the credit cell is
								// cleared, so each record shows on one side only.
								jfje = dfje;
								dfje = BigDecimal.ZERO;
								v[3] = jfje;
								v[4] = null;
							}
							// A recharge with a negative credit is relabelled with the
							// chexiaochongZhi message; the negative credit still lowers the
							// balance below.
							if (getMessage("MemberManage.chongZhi").equals(v[1])) {
								BigDecimal b = (BigDecimal) v[4];
								if (b == null) {
									b = BigDecimal.ZERO;
								}
								if (b.compareTo(BigDecimal.ZERO) == -1) {
									v[1] = getMessage("MemberManage.chexiaochongZhi");
								}
							}
							Date date = (Date) v[7];
							// after() is strict, so a record exactly at the start time counts as
							// before the period. beginJieYu is the balance just before the first
							// in-period record; at index 0 it is zero, equal to preJieYu there.
							if (beginIndex == null && date.after((Date) paraKaiShiShiJian.getValue())) {
								beginIndex = i;
								beginJieYu = (beginIndex != 0 ? preJieYu : BigDecimal.ZERO);
							}
							// Example: balance 100 and a debit of 30 give 100 - 30 + 0 = 70; a
							// following credit of 50 gives 120.
							v[5] = preJieYu.subtract(jfje).add(dfje);

							preJieYu = (BigDecimal) v[5];
						}

						// No record falls after the start time, so the table shows only an opening
						// row and a total row, both carrying the balance at the end date.
						if (beginIndex == null) {
							billDataTmp.clear();
							billDataTmp.add(0, new Object[]{getMessage("KuCunChaXun.qiChu"), null, null, null, null, preJieYu, null});
							billDataTmp.add(new Object[]{getMessage("HeJi"), null, null, null, null, preJieYu, null});
							return null;
						}
						// Removing index 0 beginIndex times drops the pre-period records, whose
						// effect is already in beginJieYu.
						for (int i = 0; i < beginIndex; i++) {
							billDataTmp.remove(0);
						}
						billDataTmp.add(0, new Object[]{getMessage("KuCunChaXun.qiChu"), null, null, null, null, beginJieYu, null});
						billDataTmp.add(new Object[]{getMessage("HeJi"), null, null, null, null, preJieYu, null});

					} catch (Exception e) {
						// On any failure the bill table becomes empty instead of keeping the
						// previous account's rows.
						logger.error(StackTraceToString.getExceptionTrace(e));
						billDataTmp = new Vector<Object[]>();
					}
					return null;
				}

				@Override
				protected void done() {
					billData = billDataTmp;
					billModel.fireTableDataChanged();

					// Row 0 is the opening row; selecting it fires reflashReportPanel, which
					// matches no bill type for that row and clears the report.
					if (billData.size() > 1) {
						billTable.getSelectionModel().setSelectionInterval(0, 0);
					} else { // 如果数据为空，需要手动触发一次事件，将报表面板清空
						reflashReportPanel();
					}
				}
			}.execute();
		} else {
			billData = new Vector<Object[]>();
			billModel.fireTableDataChanged();
		}
	}

	/**
	 * String.valueOf turns null into the text null instead of throwing; doubling single quotes
	 * keeps the value one SQL string literal.
	 */
	private static String escapeQuote(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Builds a print preview for the selected bill row through DriverHandler. Only the bill types
	 * tested below produce one; the opening row, the total row and other types leave the report
	 * pane empty.
	 */
	private void reflashReportPanel() {
		int idx = billTable.getSelectedRow();
		if (idx != -1 && idx != billData.size() - 1) {
			Object[] v = billData.get(idx);
			final String billID = (String) v[0];
			final String billType = (String) v[1];
			final String shopName = (String) v[6];
			// Shop cells that the bill query filled with the current shop's name also match this
			// value.
			final String gShopName = QJCSInMemManager.getInstance().getShopName();

			new SwingWorker<Void, Void>() {
				JPanel jasperPrint;

				@Override
				protected Void doInBackground() throws Exception {
					String billIdParaName = null;
					Prn_PrintJob printJob = new Prn_PrintJob();
					printJob.setCreateTime(new Timestamp(System
							.currentTimeMillis()));
					// The two consumption bill types use the CheckOut layout, and only when the
					// row's shop is the literal 本店, equals the current shop, or
					// CommonFunc.isZongBu holds for the current shop id.
					if ("会员卡消费".equals(billType) && ("本店".equals(shopName)||shopName.equals(gShopName)||CommonFunc.isZongBu(QJCSInMemManager.getInstance().getShopId()))) {
						printJob.setType(PrintBillType.CheckOut);
						billIdParaName = "{@BillID}";
					} else if ("消费反结账".equals(billType) &&
							(("本店".equals(shopName)) || shopName.equals(gShopName)||CommonFunc.isZongBu(QJCSInMemManager.getInstance().getShopId()))) {
						printJob.setType(PrintBillType.CheckOut);
						billIdParaName = "{@BillID}";
					} else if (getMessage("MemberManage.chongZhi").equals(billType)) {
						printJob.setType(PrintBillType.MemberSavingBill);
						billIdParaName = "{@memberFinaceBillID}";
					} else if ("积分换储值".equals(billType) && ("本店".equals(shopName) || shopName.equals(gShopName))) {
						printJob.setType(PrintBillType.JFDHCZ);
						billIdParaName = "{@memberFinaceBillID}";
					} else {
						// Any other type ends the worker with jasperPrint still null, so done()
						// leaves the pane empty.
						return null;
					}


					// Shared parameters plus the bill ID, stored under the placeholder key that
					// the chosen layout expects.
					Map paras = new HashMap();
					paras.putAll(getComPara());
					paras.put(billIdParaName, billID);
					printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));

					DriverHandler printHandler = new DriverHandler();
					// Bill IDs longer than 14 characters turn on the handler's replace-to-FJZ
					// flag.
					if (billID.length() > 14) {
						printHandler.setNeedReplaceToFJZ(true);
					}
					else {
						printHandler.setNeedReplaceToFJZ(false);
					}
					printHandler.setSessionFactory(getSessionFactory());
					printHandler.setCurJob(printJob);
					jasperPrint = printHandler.genPanel();
					jasperPrint.setBackground(Color.white);
					return null;
				}

				@Override
				protected void done() {
					// done() runs on the event thread, so the old preview is removed and the new
					// one added there; updateUI repaints the pane.
					reportPanel.removeAll();
					reportPanel.setLayout(new BorderLayout());
					if (jasperPrint != null) {
						reportPanel.add(jasperPrint, BorderLayout.CENTER);
					}
					reportPanel.updateUI();
				}
			}.execute();
		} else {
			reportPanel.removeAll();
			reportPanel.updateUI();
		}
	}

	/**
	 * Builds the account filter bar and account table; show-zero starts unticked and reflash ticks
	 * it.
	 */
	private JPanel crtAccountPanel() {
		JLabel lAcType = new JLabel(getMessage("AccountDetail.accountType")
				+ ":");
		lAcType.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxAcType = new JComboBox();
		fixSize(cbxAcType, ParaForInputBase.fixSizeForComponent);

		JLabel lKeyword = new JLabel(getMessage("AccountDetail.keyWord") + ":");
		lKeyword.setHorizontalAlignment(SwingConstants.RIGHT);
		tfKeyword = new JTextField();
		fixSize(tfKeyword, ParaForInputBase.fixSizeForComponent);

		cbShowZero = new JCheckBox(getMessage("AccountDetail.showZero"));
		cbShowZero.setSelected(false); // 缺省值为false，程序会主动切换此值

		JButton btnRfj = new JButton(new ReflashAcountAction());
		fixSize(btnRfj, ParaForInputBase.fixSizeForComponent);

		// accountModel is still null here because it is created further down; the setTableModel
		// call after it hands the export the model.
		export = new ActionForExport(owner, accountModel, "会员账户信息");
		btnForExport = createBtn(export, KeyEvent.VK_5);
		btnForExport.setIcon(createImageIcon("16-16/email.png"));
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 2, 3, 2));
		pb.add(lAcType);
		pb.add(cbxAcType);
		pb.add(lKeyword);
		pb.add(tfKeyword);
		pb.addLn(btnForExport);
		pb.addBlank();
		pb.add(cbShowZero);
		pb.addBlank();
		pb.addBlank();// 相同宽度
		pb.add(btnRfj);
		pb.addHorizontalGlue();

		JPanel pTmp = new JPanel();
		pTmp.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(pTmp);

		// 会员账户信息列表面板
		accountCols.add("AccountDetail.accountID");
		accountCols.add("AccountDetail.accountName");
		accountCols.add("AccountDetail.accountType");
		accountCols.add("AccountDetail.CreditBalance");


		accountModel = new AccountModel();
		export.setTableModel(accountModel);
		accountTable = new CommonTable(accountModel);
		accountTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Only the final event of a selection change reloads bills, so a drag
						// across rows loads once.
						if (e.getValueIsAdjusting()) {
							return;
						}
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
		// Seven visible bill columns; the time and signed-amount cells of each record stay hidden
		// because getColumnCount returns billCols.size().
		billCols.add("AccountDetail.billID");
		billCols.add("AccountDetail.billType");
		billCols.add("AccountDetail.caozuoyuan");
		billCols.add("HuiYuanZhangHuMingXi.debitSum");
		billCols.add("HuiYuanZhangHuMingXi.lenderSum");
		billCols.add("AccountDetail.balanceSum");
		billCols.add("AccountDetail.dianming");

		billModel = new BillModel();
		export1 = new ActionForExport(owner, billModel, "会员账目信息");
		export1.setTableModel(billModel);
		billTable = new CommonTable(billModel);
		// Widths for the first six columns; the shop column keeps its default width.
		billTable.setColWidth(0, 120);
		billTable.setColWidth(1, 80);
		billTable.setColWidth(2, 75);
		billTable.setColWidth(3, 75);
		billTable.setColWidth(4, 75);
		billTable.setColWidth(5, 75);
		JScrollPane jsp = new JScrollPane(billTable);

		billTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) {
							return;
						}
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

	/**
	 * Stores the start and end date inputs in the fields that reflashBillPanel reads, so it must
	 * run before any bill reload.
	 */
	private JPanel createFiltForBillPane() {
		JButton btnReflash = new JButton(new ReflashBillAction());
		btnForExport1 = createBtn(export1, KeyEvent.VK_6);
		btnForExport1.setIcon(createImageIcon("16-16/email.png"));
		DateTimeChooser dateTime = new DateTimeChooser();
		JLabel labShiJianDuan = dateTime.getLabShiJianDuan();
		JComboBox cbShiJianDuan = dateTime.getCbShiJianDuan();
		paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();
		paraJieShuShiJian = dateTime.getParaJieShuShiJian();
		cbShiJianDuan.setSelectedIndex(2);

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(btnReflash);
		pb.addLn(btnForExport1);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addBlank();
		pb.addHorizontalGlue();

		JPanel pane = new JPanel();
		pane.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(pane);
		return pane;
	}

	/**
	 * Reads accountData directly; workers refresh it by replacing the list and calling
	 * fireTableDataChanged. Column 3 is declared BigDecimal for the balance.
	 */
	private class AccountModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return accountCols.size();
		}

		@Override
		public Class<?> getColumnClass(int col) {
			switch (col) {
				case 3:
					return BigDecimal.class;
				default:
					return String.class;
			}
		}

		@Override
		public String getColumnName(int column) {
			String key = accountCols.get(column);
			return getMessage(key);
		}

		@Override
		public int getRowCount() {
			return accountData.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			return accountData.get(row)[col];
		}
	}

	/**
	 * Same pattern over billData; debit, credit and balance are declared BigDecimal, and the
	 * opening and total rows hold null in most cells.
	 */
	private class BillModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return billCols.size();
		}

		@Override
		public Class<?> getColumnClass(int col) {
			switch (col) {
				case 3:
				case 4:
				case 5:
					return BigDecimal.class;
				default:
					return String.class;
			}
		}

		@Override
		public String getColumnName(int column) {
			String key = billCols.get(column);
			return getMessage(key);
		}

		@Override
		public int getRowCount() {
			return billData.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			return billData.get(row)[col];
		}
	}

	/**
	 * Rereads the current filters without reloading the type list.
	 */
	private class ReflashAcountAction extends AbstractAction {
		public ReflashAcountAction() {
			super(getMessage("Reflash"));
		}

		public void actionPerformed(ActionEvent e) {
			reflashAccountPanel();
		}
	}

	/**
	 * Reloads the selected account's ledger with the current start and end dates.
	 */
	private class ReflashBillAction extends AbstractAction {
		public ReflashBillAction() {
			super(getMessage("Reflash"));
		}

		public void actionPerformed(ActionEvent e) {
			reflashBillPanel();
		}
	}

	private List<String> accountCols = new Vector<String>();
	/**
	 * Account rows are ID, name, type name and balance; once loaded, the total row is last.
	 */
	private List<Object[]> accountData = new Vector<Object[]>();
	private JComboBox cbxAcType;
	private JTextField tfKeyword;
	private JCheckBox cbShowZero;
	private CommonTable billTable;
	private BillModel billModel;
	private List<String> billCols = new Vector<String>();
	/**
	 * Once loaded: opening row first, then records with nine cells, then the total row; the two
	 * helper rows have seven cells.
	 */
	private List<Object[]> billData = new Vector<Object[]>();
	private JPanel reportPanel;
	private ParaForInputBase paraKaiShiShiJian;
	private ParaForInputBase paraJieShuShiJian;
	protected JButton btnForExport;
	protected JButton btnForExport1;
	/**
	 * export serves the account table and export1 the bill table.
	 */
	private ActionForExport export;
	private ActionForExport export1;
	private AccountModel accountModel;
	private CommonTable accountTable;
}
