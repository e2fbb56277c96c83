/*
 * Builds a member finance-record report in which several inputs become filters in a SQL Server
 * query: a date range, operator text, a change-type combo and member fields. The query's nine
 * selected values line up with nine declared columns. createInnerPara has to run before layoutPara
 * and getSqlForDataSource, since it creates the combo and operator input they read. The combo is
 * filled in the background from the distinct Name values of the same table, with a leading null
 * entry meaning no change-type filter. Deposit is subtracted from 充值 rows in both the amount and
 * the subtotal.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class Crm_MemberFinanceRecode extends AboutMemberReportBase {
	private JComboBox bianDongQingKuang;
	private ParaForInputBase paraOperator;

	@Override
	protected void createInnerPara() {
		super.createInnerPara();
		bianDongQingKuang = new JComboBox();
		{
			Attr attrMemberName = new Attr();
			attrMemberName.setDspName(getMessage("Crm_MemberFinanceRecode.Operator")
					+ "：");
			attrMemberName.setType(Attr.AttrType.commomAttr);
			attrMemberName.setDataType(Attr.DataType.STRING);
			paraOperator = createParaForInput(attrMemberName);
		}
		// Starts the background load; the combo stays empty until done() fills it, so a query
		// built earlier sees a null selection and skips the change-type filter.
		initComboxItmes();
	}

	@Override
	protected void layoutPara(JPanel panel) {
		JLabel lblBianDongQingKuang = new JLabel(getMessage("Crm_MemberFinanceRecode.Name") + "：");
		lblBianDongQingKuang.setHorizontalAlignment(SwingConstants.RIGHT);
		PopDlgBase.fixSize(lblBianDongQingKuang, ParaForInputBase.fixSizeForLable);
		PopDlgBase.fixSize(bianDongQingKuang, ParaForInputBase.fixSizeForComponent);
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());

		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());

		pb.add(paraOperator.getLabel());
		pb.add(paraOperator.getComponent());

		pb.add(lblBianDongQingKuang);
		pb.add(bianDongQingKuang);

		pb.addHorizontalGlue();

		// Member inputs and the two buttons are added after the blank line, apart from the period,
		// date, operator and change-type group above it.
		pb.addBlankLn();

		pb.add(paraMemberName.getLabel());
		pb.add(paraMemberName.getComponent());

		pb.add(paraMemberId.getLabel());
		pb.add(paraMemberId.getComponent());

		pb.add(paraMemberCardId.getLabel());
		pb.add(paraMemberCardId.getComponent());

		pb.add(btnShaKa);
		pb.addBlank();
		pb.addBlank();
		pb.add(btnShaXin);

		pb.addHorizontalGlue();

		pb.doLayout(panel);
		// Runs after doLayout and selects the third preset of the time-period combo.
		cbShiJianDuan.setSelectedIndex(2);
	}

	@Override
	protected List<ColInfo> initColInfo(final Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The eight fixed columns add -10+0+30+30-10+10-20-20 = +10 to 8 × width, and XiaoJi takes
		// A4_PAR_COL_WIDTH - 8 × width - 10, so all nine sum exactly to A4_PAR_COL_WIDTH and the
		// division remainder goes to XiaoJi.
		final int width = A4_PAR_COL_WIDTH / 9;

		// Columns follow the SELECT order; BianHao lines up with mf.ID and CreateTime with the
		// formatted alias sj.
		colsTmp.add(new ColInfo("MemberID", "", width - 10, String.class, true)); // id
		colsTmp.add(new ColInfo("MemberName", "", width, String.class)); // 姓名
		colsTmp.add(new ColInfo("BianHao", "", width + 30, String.class)); // 编号
		colsTmp.add(new ColInfo("CreateTime", "", width + 30, String.class)); // 时间
		colsTmp.add(new ColInfo("Operator", "", width - 10, String.class)); // 操作员
		colsTmp.add(new ColInfo("Name", "", width + 10, String.class)); // 变化
		colsTmp.add(new ColInfo("Amount", "", width - 20, BigDecimal.class)); // 金额
		colsTmp.add(new ColInfo("ZengSongJinE", "", width - 20, BigDecimal.class)); // 赠送金额
		colsTmp.add(new ColInfo("XiaoJi", "", A4_PAR_COL_WIDTH - width * 8 - 10, BigDecimal.class)); // 小计

		// 设置显示名称
		for (ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("Crm_MemberFinanceRecode.%s",
					c.name));
		}

		return colsTmp;
	}

	@Override
	protected String setSaveName() {
		return getMessage("Crm_MemberFinanceRecode.reportTitle");
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql += "SELECT mf.MemberID\n";
		sql += "       ,mf.MemberName\n";
		sql += "       ,mf.ID\n";
		sql += "       ,CONVERT(varchar(100), mf.CreateTime, 20) AS sj\n";
		sql += "       ,mf.Operator\n";
		sql += "       ,mf.Name\n";
		// For rows named 充值 the deposit yaJin is taken off the amount, e.g. Amount 500 with yaJin
		// 20 gives 480; other names keep the amount, and a null Amount stays null here.
		sql += "       ,mf.Amount\n";
		sql += "        - CASE WHEN mf.Name = '充值'\n";
		sql += "               THEN ISNULL(mf.yaJin, 0)\n";
		sql += "               ELSE 0 END Amount\n";
		sql += "       ,mf.GivingAmount\n";
		// XiaoJi treats null parts as 0; on a 充值 row with Amount 500, GivingAmount 50 and yaJin 20
		// it is 530.
		sql += "       ,ISNULL(mf.Amount, 0) + ISNULL(mf.GivingAmount, 0)\n";
		sql += "        - CASE WHEN mf.Name = '充值'\n";
		sql += "               THEN ISNULL(mf.yaJin, 0)\n";
		sql += "               ELSE 0 END XiaoJi\n";
		sql += "FROM Crm_MemberFinanceRecode mf\n";
		sql += "INNER JOIN Crm_member mb ON mb.[ID] = mf.MemberID \n";
		// DATEDIFF in days ignores the time of day, so the whole start date and the whole end date
		// are both included.
		sql += String.format("WHERE DATEDIFF(DAY, '%s', mf.CreateTime) >= 0\n",
				sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String
				.format("      AND DATEDIFF(DAY, mf.CreateTime, '%s') >= 0\n",
						sdfDate.format(paraJieShuShiJian.getValue()));

		{
			Object obj = bianDongQingKuang.getSelectedItem();
			// A null selection, from the leading blank entry or a combo not yet loaded, leaves the
			// change type unfiltered.
			if (obj != null) {
				sql += String.format("      AND mf.Name = '%s'\n", escapeSql(bianDongQingKuang.getSelectedItem()));
			}
		}
		// An empty operator input yields LIKE '%%', matching every non-null operator.
		sql += String.format("      AND mf.Operator LIKE '%%%s%%' \n",
				escapeSql(paraOperator.getValue()));

		// Member ID is a substring match, card ID an exact match, and the name pattern comes from
		// getMemberName().
		sql += String
				.format("      AND (mf.MemberID LIKE '%%%s%%' AND (mf.MemberCardID = '%s' or mf.MemberName LIKE '%s')) \n",
						escapeSql(paraMemberId.getValue()), escapeSql(paraMemberCardId.getValue()),
						getMemberName());

		sql += "ORDER BY mf.MemberID, mf.MemberName, mf.CreateTime\n";
		return sql;
	}

	// 转义单引号，防止输入内容破坏SQL语句
	protected static String escapeSql(Object value) {
		// Doubles each single quote, e.g. O'Neil becomes O''Neil; a null value becomes the text
		// null.
		return String.valueOf(value).replace("'", "''");
	}

	@SuppressWarnings("unchecked")
	private void initComboxItmes() {
		new SwingWorker<Void, Void>() {

			private List items;

			@Override
			protected Void doInBackground() throws Exception {
				// Runs on a worker thread so the list query does not block the Swing event thread;
				// items is read only in done(), after this returns.
				String sql = "SELECT DISTINCT Name FROM Crm_MemberFinanceRecode ORDER BY Name\n";
				items = spring.executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// done() runs on the event thread, so the combo may be changed here; clearing
				// first keeps a reload from duplicating entries, and the null entry at index 0
				// stands for no filter.
				bianDongQingKuang.removeAllItems();
				bianDongQingKuang.addItem(null);

				for (Object object : items) {
					bianDongQingKuang.addItem(object);
				}
			}
		}.execute();
	}

}
