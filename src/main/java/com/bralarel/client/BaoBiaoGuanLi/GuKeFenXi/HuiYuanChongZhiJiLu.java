/*
 * Builds the member top-up record report. It adds three filters: a scope combo (any, card opening
 * or normal), an account-type combo filled from Crm_member_type, and a deposit-only checkbox. It
 * lays these out with the inherited shop, period and member fields in three rows. When real bills
 * are shown, it also adds a bill-adjustment button that opens a dialog and then refreshes the
 * report. getSqlForDataSource reads the combos and checkbox, so createInnerPara and layoutPara
 * must run before it; the account-type combo only exists after layoutPara. Fourteen columns are
 * spread across the landscape A4 column width.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.FalseAccountPlayDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.ref.ImageManager;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HuiYuanChongZhiJiLu extends AboutMemberReportBase {
	private JButton btnA_B_Bill;
	private JComboBox cbxTongJiFanWei;
	private JLabel labTongJiFanWei;
	private JComboBox cbxZhangHuLeiXing;
	private JLabel labZhangHuLeiXing;
	private JCheckBox cxOnlyYaJin;
	
	@Override
	protected void createInnerPara() {
		super.createInnerPara();
		this.labTongJiFanWei = new JLabel(getMessage("HuiYuanChongZhiJiLu.tongjifawei")); //统计范围
		this.labTongJiFanWei.setHorizontalAlignment(SwingConstants.RIGHT);
		this.cbxTongJiFanWei = new JComboBox();
		// The blank item at index 0 means no scope filter. Indexes 1 and 2 are the ones
		// getSqlForDataSource maps to Init = 1 and Init = 0.
		this.cbxTongJiFanWei.addItem("");
		this.cbxTongJiFanWei.addItem(getMessage("HuiYuanChongZhiJiLu.kaika")); // 开卡
		this.cbxTongJiFanWei.addItem(getMessage("HuiYuanChongZhiJiLu.putong")); // 普通
	    this.cxOnlyYaJin = new JCheckBox(getMessage("HuiYuanChongZhiJiLu.zhiyaoyaJin"));
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		//第一行
		pb.add(labChainStore); 
		pb.add(cbChainStore);
		pb.add(labShiJianDuan); 
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		//第二行
		pb.add(labTongJiFanWei); 
		pb.add(cbxTongJiFanWei);
		pb.add(paraMemberName.getLabel());
		pb.add(paraMemberName.getComponent());
		pb.add(paraMemberId.getLabel());
		pb.add(paraMemberId.getComponent());
		pb.add(paraMemberCardId.getLabel());
		pb.add(paraMemberCardId.getComponent());
		pb.add(btnShaKa);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		// 第三行
		labZhangHuLeiXing = new JLabel(getMessage("HuiYuanChongZhiJiLu.zhangHuLeiXing")); // 帐户类型
		labZhangHuLeiXing.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxZhangHuLeiXing = new JComboBox();
		resetHYLeiXing();
		pb.add(labZhangHuLeiXing);
		pb.add(cbxZhangHuLeiXing);
		if (this.isShowRealBill()) {
			pb.add(crtFalseAccountPlayBtn());
		}
		pb.add(cxOnlyYaJin);
		pb.doLayout(panel);
		// Period index 2 is preselected only after every control has been placed in the panel.
		this.cbShiJianDuan.setSelectedIndex(2);
	}
	
	/**
	 * The button is created on first use and then reused, so repeated layouts add the same
	 * instance.
	 */
	private JButton crtFalseAccountPlayBtn() {
		if (this.btnA_B_Bill == null) {
			this.btnA_B_Bill = new JButton(new FalseAccountPlayAction());
			this.btnA_B_Bill.setText(this.getMessage("DayMingXi.zhangdantiaozheng")); // 帐单调整表
			this.btnA_B_Bill.setIcon(ImageManager.getImgIcon("Icon/16-16/dollar.png"));
			fixSize(this.btnA_B_Bill, ParaForInputBase.fixSizeForLable);
		}
		return this.btnA_B_Bill;
	}
	
	private class FalseAccountPlayAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The dialog is set to member bills, given this report's messages, then initialised
			// and refreshed before it is shown. The report is reloaded after setVisible returns.
			FalseAccountPlayDlg dlg = new FalseAccountPlayDlg(owner);
			dlg.useHuiYuanBills(); // 针对会员的
			dlg.setMessageSource(getMessageSource());
			dlg.setTitle(getMessage("FalseAccountPlayDlg.title"));
			dlg.setIconImage(ImageManager.getImage("Icon/48-48/Stationery.png"));
			dlg.init();
			dlg.refresh();
			dlg.setVisible(true);
			reflashReport();
		}
	}
	
	/**
	 * A blank first item stands for no account-type filter. Each type name returned by the query
	 * follows it in result order.
	 */
	private void resetHYLeiXing() {
		String sql = "";
		sql += "SELECT Name\n";
		sql += "FROM Crm_member_type";
		List<String> HYLeiXing = executeSqlRetList(sql);
		this.cbxZhangHuLeiXing.addItem("");
		for (String HYLX: HYLeiXing)
		{
			this.cbxZhangHuLeiXing.addItem(HYLX);
		}
	}
	
	@Override
	protected List<DynamicReportBase.ColInfo> initColInfo(Boolean modInnerPara) {
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();
		// The seven non-zero offsets (+10, -20, -10, -10, +30, -10, -10) sum to -20. The last
		// column adds those 20 units back along with the integer-division remainder. For example,
		// with 770: width is 55, the first thirteen columns take 695, and XiaoJi gets 770-715+20 =
		// 75.
		int width = A4_LAN_COL_WIDTH / 14;
		colsTmp.add(new DynamicReportBase.ColInfo("shopName", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("BianHao", "", width + 10, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("MemberID", "", width - 20, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("MemberName", "", width - 10, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("MemberType", "", width - 10, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("CreateTime", "", width + 30, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("Operator", "", width - 10, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("yeWuYuan", "", width - 10, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("ZhiFuFangShi", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("ZengSongType", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("Amount", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("ZengSongJinE", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("yaJin", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("XiaoJi", "", A4_LAN_COL_WIDTH - width * 13 + 20, BigDecimal.class));
		
		// Each display name comes from the message key "HuiYuanChongZhiJiLu.<column name>".
		for (DynamicReportBase.ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("HuiYuanChongZhiJiLu.%s", c.name));
		}

		return colsTmp;
	}

	@Override
	protected String setSaveName() {
		return getMessage("HuiYuanChongZhiJiLu.reportTitle"); 
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql += "SELECT mf.ShopName\n";
		sql += "       ,mf.ID\n";
		sql += "       ,mf.MemberID\n";
		sql += "       ,mf.MemberName\n";
		sql += "       ,mt.Name\n";
		sql += "       ,CONVERT(varchar(100), mf.CreateTime, 20) AS sj\n";
		sql += "       ,mf.Operator\n";
		sql += "       ,mb.YeWuYuan\n";
		sql += "       ,mf.ZhiFuFangShiName\n";
		// Card-opening records (Init = 1) get a fixed label. Every other row shows its own giving
		// type.
		sql += "       ,CASE WHEN ISNULL(mf.Init,0) = 1 THEN '开卡充值' ELSE mf.GivingType END GivingType\n";
		sql += "       ,mf.Amount\n";
		sql += "       ,mf.GivingAmount\n";
		// The deposit is shown as a negative amount, and the subtotal subtracts it. For example,
		// Amount 100, GivingAmount 20 and YaJin 10 give yaJin -10 and xj 110. Nulls count as 0.
		sql += "       ,-1 * ISNULL(mf.YaJin, 0) YaJin\n";
		sql += "       ,ISNULL(mf.Amount, 0) + ISNULL(mf.GivingAmount, 0) - ISNULL(mf.YaJin, 0) xj\n";
		sql += "FROM Crm_MemberFinanceRecode mf\n";
		sql += "LEFT JOIN JiaoBanXinXi jbxx ON jbxx.JiaoBanHao = mf.JiaoBanHao\n";
		sql += "LEFT JOIN Crm_Member mb ON mf.MemberID = mb.ID\n";
		sql += "LEFT JOIN Crm_member_type mt on mt.PID = mb.MemberType\n";
		// Top-up rows are always included. Rows with the other name are included only when they
		// are flagged as card opening.
		sql += "WHERE (mf.Name = '充值' OR (mf.Name = '蓝补' AND ISNULL(mf.Init,0) = 1)) \n"; 
		sql += this.sqlHelper.addShopFillterSql(null, null, "mf.ShopID", "mf.ShopName");
		// Filters on the shift's business date when the record joins a shift, and on the record's
		// creation time otherwise.
		sql += this.sqlHelper.addDateFilterSql(null, null, "ISNULL(jbxx.YingYeRiQi,mf.CreateTime)", "ISNULL(jbxx.YingYeRiQi,mf.CreateTime)");
		sql += String.format("      AND (mf.MemberID LIKE '%%%s%%' AND (mf.MemberCardID = '%s' or mf.MemberName LIKE '%s')) \n",
				escapeSql(this.paraMemberId.getValue()), escapeSql(this.paraMemberCardId.getValue()), this.getMemberName());
		// Index 0, the blank item, adds no condition.
		if (this.cbxTongJiFanWei.getSelectedIndex() == 1) {
			sql += "      AND ISNULL(mf.Init,0) = 1\n";
		} else if (this.cbxTongJiFanWei.getSelectedIndex() == 2) {
			sql += "      AND ISNULL(mf.Init,0) = 0\n";
		}
		if (this.cxOnlyYaJin.isSelected()) {
			// With the checkbox ticked, only records that carry a non-zero deposit remain.
			sql += "      AND ISNULL(mf.YaJin, 0) <> 0\n";
		}
		if (this.cbxZhangHuLeiXing.getSelectedItem() != "") {
			sql += String.format("AND mt.Name = '%s'\n", escapeSql(this.cbxZhangHuLeiXing.getSelectedItem()));
		}
		// Rows marked hidden are dropped unless real bills are shown.
		if (!this.isShowRealBill()) {
			sql += "AND ISNULL(Hide,0) = 0\n";
		}
		sql += "ORDER BY mf.ID, mf.MemberName\n";
		return sql;
	}

	// Doubles single quotes so the value can be embedded in a SQL string literal
	protected static String escapeSql(Object value) {
		// String.valueOf turns null into the text "null". O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}

}
