/*
 * Builds a charge-account activity report that merges charges (type XF, from payment items on
 * settled bills) with repayments (type HK, from return bills), filtered by date range, account,
 * signer and type. createInnerPara builds the extra filter widgets, and layoutPara places them and
 * registers which ones the web form shows. initColInfo and getSqlForDataSource must produce
 * matching column lists. convertData then numbers the rows and translates the type codes. One
 * global flag decides, in three methods, whether a leading sequence column exists, so the column
 * list, the SELECT list and the type index in convertData must change together.
 */
package com.bralarel.client.BaoBiaoGuanLi.gzgl;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.Crm_CreditAccount;
import com.bralarel.framework.beans.Crm_CreditPerson;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.Dimension;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AccountSummary extends DynamicReportBase {
	private ParaForInputBase paraAcName;
	private ParaForInputBase paraPersonName;
	private JLabel lType;
	private JComboBox cbxType;

	/**
	 * Account and signer are related-object pickers. The type combo's index 0 means all types, 1
	 * means charges and 2 means repayments, which is the order getSqlForDataSource tests.
	 */
	@Override
	protected void createInnerPara() {
		Attr attr = new Attr();
		attr.setDspName(getMessage("AccountSummary.zhmc") + "：");
		attr.setType(Attr.AttrType.relatedObj);
		attr.setRelatedObjName("Crm_CreditAccount");
		attr.setRelationType(Attr.RelationType.BothWayN_1);
		paraAcName = createParaForInput(attr);
		fixSize(paraAcName.getComponent(), new Dimension(ParaForInputBase.fixSizeForLable.width * 3,
				ParaForInputBase.fixSizeForLable.height));

		attr = new Attr();
		attr.setDspName(getMessage("AccountSummary.qdr") + "：");
		attr.setType(Attr.AttrType.relatedObj);
		attr.setRelatedObjName("Crm_CreditPerson");
		attr.setRelationType(Attr.RelationType.BothWayN_1);
		paraPersonName = createParaForInput(attr);

		lType = new JLabel(getMessage("AccountSummary.zdlx") + "：");
		lType.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxType = new JComboBox();
		cbxType.addItem(getMessage("QianBu"));
		cbxType.addItem(getMessage("AccountDetail.billType_XF"));
		cbxType.addItem(getMessage("AccountDetail.billType_HK"));

		super.createInnerPara();
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		pb.add(labChainStore);
		pb.add(cbChainStore);

		pb.add(paraAcName.getLabel());
		pb.add(paraAcName.getComponent());

		pb.add(lType);
		pb.add(cbxType);

		pb.addBlank();
		pb.add(btnShaXin);
		pb.addBlankLn();

		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);

		pb.add(paraPersonName.getLabel());
		pb.add(paraPersonName.getComponent());

		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addBlank();
		pb.addHorizontalGlue();

		pb.doLayout(panel);

		// Selecting 0 first makes the move to 2 a real change, so the combo's listeners fire even
		// if index 2 was already selected.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);

		// The list is cleared first so a repeated layout does not register the same parameters
		// twice.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(paraAcName));
		parasForWeb.add(new ParaForWeb(lType, cbxType));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("AccountSummary.title"), 14 });
		// Refers to the tongJiRiQi parameter declared in initParaInfo.
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The seven columns before gzje sum to exactly 7 × width, and gzje takes the rest minus
		// 30. Example: with a total of 800, width is 100, the seven columns use 700, gzje gets 70,
		// and the 30-wide xh column fills the total.
		int width = A4_LAN_COL_WIDTH / 8;
		// When the flag is false, a leading sequence column xh is added. The SQL and convertData
		// test the same flag.
		if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HouTaiBaoBiaoJiaXuHao, false)) {
			colsTmp.add(new ColInfo("xh", "", 30, String.class));
		}
		colsTmp.add(new ColInfo("zdbh", "", width - 20, String.class));
		colsTmp.add(new ColInfo("zdlx", "", width - 30, String.class));
		colsTmp.add(new ColInfo("zhmc", "", width + 20, String.class));
		colsTmp.add(new ColInfo("qdr", "", width, String.class));
		colsTmp.add(new ColInfo("syy", "", width, String.class));
		colsTmp.add(new ColInfo("fssj", "", width + 30, String.class));
		colsTmp.add(new ColInfo("zffs", "", width, String.class));
		colsTmp.add(new ColInfo("gzje", "", A4_LAN_COL_WIDTH - width * 7 - 30, BigDecimal.class));

		for (ColInfo c : colsTmp) {
			// Blank display names are looked up as AccountSummary.<name>, for example
			// AccountSummary.zdbh.
			if (c.dspName.equals("")) {
				c.dspName = getMessage(String.format("AccountSummary.%s", c.name));
			}
		}

		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {
		// Every "-" is removed from the whole name, including any in the title text.
		return String.format("%s_%s_%s", getMessage("AccountSummary.title"),
				sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()))
				.replace("-", "");
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HouTaiBaoBiaoJiaXuHao, false)) {
			// The constant 1 only reserves the column. convertData overwrites it with the row
			// number.
			sql += "SELECT 1 xh\n";
			sql += "       ,billID\n";
		} else {
			sql += "SELECT billID\n";
		}
		sql += "       ,billType\n";
		sql += "       ,ac_Name\n";
		sql += "       ,qdr\n";
		sql += "       ,syy\n";
		// CONVERT style 20 turns the time into text of the form yyyy-mm-dd hh:mi:ss.
		sql += "       ,CONVERT(varchar(100), billTime, 20) billTime\n";
		sql += "       ,FuKuanQingKuangName\n";
		// Repayments are negated, so summing jfje gives the net balance change.
		sql += "       ,CASE WHEN billType = 'XF' THEN jfje\n";
		sql += "             ELSE -1 * jfje END jfje\n";
		if (isShowRealBill()) {
			sql += "FROM (SELECT bill.XiaoFeiDanID billID\n";
		} else {
			// Unless real bills are shown, the FalseID is shown when present, and hidden bills are
			// left out.
			sql += "FROM (SELECT ISNULL(bill.FalseID, bill.XiaoFeiDanID) AS billID\n";
		}
		sql += "            ,'XF' billType \n";
		sql += "            ,ac.[ID] ac_ID\n";
		sql += "            ,ac.[Name] ac_Name\n";
		sql += "            ,item.QianDanRen qdr\n";
		sql += "            ,bill.ShouYinRen syy\n";
		sql += "            ,bill.jieZhangShiJian billTime\n";
		sql += "            ,item.FuKuanQingKuangName\n";
		sql += "            ,item.ShiShouJinE jfje\n";
		sql += "     FROM FuKuanQingKuangEx item\n";
		sql += "     INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
		sql += "     INNER JOIN Crm_CreditAccount ac ON item.GuaZhangID = ac.[ID]\n";
		// Only ZG payment items count, and bills settled with LJZ are left out.
		sql += "     WHERE item.Type = 'ZG' AND bill.JieZhangFangShi <> 'LJZ'\n";
		// 店选择
		sql += sqlHelper.addShopFillterSql("bill");
		if (!isShowRealBill()) {
			sql += "     AND ISNULL(bill.Hide, 0) = 0\n";
		}
		sql += "     UNION ALL\n";
		sql += "     SELECT [ID] billID\n";
		sql += "            ,'HK' billType \n";
		sql += "            ,GuaZhangID ac_ID\n";
		sql += "            ,GuaZhangName ac_Name\n";
		sql += "            ,HuiKuanRen qdr\n";
		sql += "            ,ISNULL(fk.ShouYinYuan,cr.ShouYinYuan) syy\n";
		sql += "            ,ReturnTime billTime\n";
		sql += "            ,ISNULL(fk.FuKuanQingKuangName,cr.FuKuanQingKuangName)\n";
		sql += "            ,ISNULL(fk.ShiShouJinE,cr.ShiShouJinE) jfje\n";
		sql += "     FROM Crm_ReturnBill cr\n";
		// The LEFT JOIN keeps return bills that have no payment rows, and those use the cashier,
		// method and amount stored on cr. A return bill with several payment rows yields one row
		// per payment.
		sql += "     LEFT JOIN ReturnBillFuKuan fk ON fk.ReturnBill = cr.PID) T\n";
		// 选择日期
		sql += String.format("WHERE DATEDIFF(DAY,'%s', billTime) >= 0\n",
				sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY, billTime,'%s') >= 0\n",
				sdfDate.format(paraJieShuShiJian.getValue()));

		// 消费还是还款
		if (cbxType.getSelectedIndex() == 1) {
			sql += "      AND billType = 'XF'\n";
		} else if (cbxType.getSelectedIndex() == 2) {
			sql += "      AND billType = 'HK'\n";
		}
		// Accounts are matched by name, not ID, with single quotes doubled so the name stays
		// inside the literal.
		Crm_CreditAccount ac = (Crm_CreditAccount) paraAcName.getValue();
		if (ac != null) {
			sql += String.format("      AND ac_Name = '%s'\n", String.valueOf(ac.getName()).replace("'", "''"));
		}
		// 签单人
		Crm_CreditPerson person = (Crm_CreditPerson) paraPersonName.getValue();
		if (person != null) {
			sql += String.format("      AND qdr = '%s'\n", String.valueOf(person.getName()).replace("'", "''"));
		}
		// Sorting by the text form still runs in time order because the style 20 text sorts like
		// the time itself.
		sql += "ORDER BY billTime ASC\n";
		return sql;
	}

	@Override
	protected List<Object[]> convertData(List<Object[]> data) {
		// idx points at billType. It is 2 when xh and billID come first, and 1 otherwise.
		int idx = 2;
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HouTaiBaoBiaoJiaXuHao, false)) {
			idx = 1;
		}
		for (int i = 0; i < data.size(); i++) {
			Object[] v = data.get(i);
			if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HouTaiBaoBiaoJiaXuHao, false)) {
				// Sequence numbers start at 1, following the order set by ORDER BY.
				v[0] = i + 1;
			}
			String type = (String) v[idx];
			if ("XF".equals(type)) {
				v[idx] = getMessage("AccountDetail.billType_XF");
			} else {
				v[idx] = getMessage("AccountDetail.billType_HK");
			}
		}
		return data;
	}

}
