/*
 * Builds a Swing report of one card's activity in one of two modes, chosen by the selected index
 * of cbxTJType. The card number comes from tfCardID, either typed in or filled by the ReadCard
 * action from a reader device; when that field is empty, no SQL is produced. Index 0 lists card
 * payments and card-account records, with the amount before, during and after each step. Index 1
 * lists every dish line of the orders paid with the card. initColInfo, getSqlForDataSource and
 * convertData each branch on that same index, so each column list must stay in the order of its
 * SQL select list.
 */
package com.bralarel.billUploader.baoBiao.cwbb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import landenix.CardReader.RF_EYE_U010.MWRFJavaAPI;

import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Adds a card-number field, a reader button and a mode selector to the inherited date and refresh
 * parameters, and supplies columns, SQL and row conversion for the chosen mode.
 */
public class KaXiaoFeiMingXi extends DynamicReportBase {

	private JButton btnReadCard;

	private JTextField tfCardID;
	private JLabel labTJType;
	private JComboBox cbxTJType;

	@Override
	public String getQXKey() {
		return "yingYeFenXi";
	}

	@Override
	protected void createInnerPara() {
		super.createInnerPara();

		// The button's action writes into tfCardID, so both are created here before layoutPara
		// places them.
		this.btnReadCard = new JButton(new ReadCard());
		this.tfCardID = new JTextField();
		this.labTJType = new JLabel("统计方式：");
		this.labTJType.setHorizontalAlignment(SwingConstants.RIGHT);
		this.cbxTJType = new JComboBox();
		this.cbxTJType.addItem("按单统计");
		this.cbxTJType.addItem("按菜统计");

		fixSize(btnReadCard, ParaForInputBase.fixSizeForComponent);
		fixSize(tfCardID, ParaForInputBase.fixSizeForLable);
		fixSize(labTJType, ParaForInputBase.fixSizeForComponent);
		fixSize(cbxTJType, ParaForInputBase.fixSizeForLable);
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		pb.add(btnReadCard);
		pb.add(tfCardID);
		pb.add(labTJType);
		pb.add(cbxTJType);
		pb.add((JComponent) Box.createHorizontalStrut(ParaForInputBase.fixSizeForComponent.width));
		pb.add(this.btnShaXin);
		pb.addHorizontalGlue();

		pb.doLayout(panel);

		// Going through index 0 first makes the final selection of index 2 a real selection
		// change, even when index 2 was already selected.
		this.cbShiJianDuan.setSelectedIndex(0);
		this.cbShiJianDuan.setSelectedIndex(2);
	}

	@Override
	protected void initParaInfo() {
		// Fills titleInfo with the report name and a parameter placeholder, each paired with a
		// number.
		this.titleInfo.clear();
		this.titleInfo.add(new Object[] { "卡消费明细表", 14 });
		this.titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected void initTitleInfo() {
		// Declares two String parameters, including the tongJiRiQi value that the title
		// placeholder refers to.
		this.paraInfos.clear();
		this.paraInfos.add(new ParaInfo("title", String.class));
		this.paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		// Index 1 is the per-dish mode; any other index falls through to the per-operation layout.
		if (this.cbxTJType.getSelectedIndex() == 1) {
			return initColInfoByJiFei(modInnerPara);
		}

		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// Six columns get an equal share and the last takes the remainder; with a width of 780,
		// each share is 111 and the last column gets 780 - 666 = 114.
		int comWidth = A4_LAN_COL_WIDTH / 7;
		colsTmp.add(new ColInfo("dkmc", "档口名称", comWidth, String.class));
		colsTmp.add(new ColInfo("cz", "操作", comWidth, String.class));
		colsTmp.add(new ColInfo("czdh", "操作单号", comWidth, String.class));
		colsTmp.add(new ColInfo("czsj", "操作时间", comWidth, String.class));
		colsTmp.add(new ColInfo("czqje", "操作前金额", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("czje", "操作金额", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("czhje", "操作后金额", A4_LAN_COL_WIDTH - comWidth * 6, BigDecimal.class));

		return colsTmp;
	}

	private List<ColInfo> initColInfoByJiFei(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// Two columns have fixed widths of 100 and 80, and fdmc takes two shares, so 15 shares
		// plus 180 units are spoken for; the 18 shares leave about three shares for the final
		// three columns.
		int comWidth = (A4_LAN_COL_WIDTH - 180) / 18;
		colsTmp.add(new ColInfo("fdmc", "", comWidth * 2, String.class));
		colsTmp.add(new ColInfo("caiMing", "", 100, String.class));
		colsTmp.add(new ColInfo("dianCaiRen", "", comWidth, String.class));
		colsTmp.add(new ColInfo("dianCaiShiJian", "", comWidth, String.class));
		colsTmp.add(new ColInfo("danHao", "", 80, String.class));
		colsTmp.add(new ColInfo("fangTai", "", comWidth, String.class));
		colsTmp.add(new ColInfo("zengSong", "", comWidth, String.class));
		colsTmp.add(new ColInfo("dianCaiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("tuiCaiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoFeiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("danWei", "", comWidth, String.class));
		colsTmp.add(new ColInfo("danJia", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoFeiE", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zuoFaFuJiaFei", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("fuWuFei", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zheKouE", "", comWidth, BigDecimal.class));
		// This equals the full width minus 180 minus 15 shares; with a width of 780, a share is 33
		// and wid is 105, which is split into three.
		int wid = A4_LAN_COL_WIDTH - 200 - comWidth * 15 + 20;
		colsTmp.add(new ColInfo("zengSongJinE", "", wid / 3, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoJi", "", wid / 3, BigDecimal.class));
		// chengBen takes the units left by splitting wid in three; with wid 101 it gets 35 while
		// the other two get 33.
		colsTmp.add(new ColInfo("chengBen", "", wid - wid / 3 * 2, BigDecimal.class));

		for (ColInfo c : colsTmp) {
			// Header text is looked up from message keys built from each column name, which is why
			// the constructors above pass empty labels.
			c.dspName = getMessage(String.format("CaiPinXiaoShouMingXi.%s", c.name));
		}

		// The three quantity columns are grouped under one shared header; the grouping is rebuilt
		// only when modInnerPara is true.
		if (modInnerPara) {
			this.combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("dianCaiShuLiang");
			set.add("tuiCaiShuLiang");
			set.add("xiaoFeiShuLiang");
			this.combinColInfo.put(getMessage("CaiPinXiaoShouMingXi.shuliang"), set);
		}

		return colsTmp;
	}

	@Override
	protected List<Object[]> convertData(List<Object[]> data) {
		// Per-operation rows need no conversion; only the per-dish mode rewrites the zengSong
		// flag.
		if (this.cbxTJType.getSelectedIndex() == 0) {
			return data;
		}

		// If no column is named zengSong, the index stays 0.
		int colIdx = 0;
		for (int i = 0; i < this.colInfos.size(); i++) {
			ColInfo c = this.colInfos.get(i);
			if (c.name.equals("zengSong")) {
				colIdx = i;
				break;
			}
		}
		// with a serial-number column the column list is one ahead of the data row
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HouTaiBaoBiaoJiaXuHao, false))
			colIdx = colIdx - 1;

		for (Object[] v : data) {
			// The SQL yields 'Y' or 'N' here; null and "N" both become the localized NO, and any
			// other value becomes YES.
			String zengSong = (String) v[colIdx];

			if (zengSong != null && !zengSong.equals("N")) {
				v[colIdx] = getMessage("YES");
			} else {
				v[colIdx] = getMessage("NO");
			}
		}
		return data;
	}

	@Override
	protected String getReportSaveName() {
		// The hyphens are stripped from the whole name, so the two formatted dates appear without
		// separators.
		return String.format("%s_%s_%s", "卡消费明细表", this.sdfDate.format(this.paraKaiShiShiJian.getValue()),
				this.sdfDate.format(this.paraJieShuShiJian.getValue())).replace("-", "");
	}

	@Override
	protected String getSqlForDataSource() {
		// Without a card number there is nothing to query, so an empty string is returned instead
		// of SQL.
		if (isNull(this.tfCardID.getText())) {
			return "";
		}

		if (this.cbxTJType.getSelectedIndex() == 1) {
			return getSqlByJiFei();
		}

		String sql = "";
		sql += "SELECT dkmc\n";
		sql += "       ,cz\n";
		sql += "       ,czdh\n";
		// Style 20 text sorts in the same order as the time itself, which the ORDER BY on the
		// aliased czsj relies on.
		sql += "       ,CONVERT(varchar(100), czsj, 20) czsj\n";
		sql += "       ,czqje\n";
		sql += "       ,czje\n";
		sql += "       ,czhje\n";
		sql += "FROM (SELECT xfd.ShopName dkmc\n";
		sql += "             ,'消费' cz\n";
		sql += "             ,xfd.XiaoFeiDanID czdh\n";
		sql += "             ,xfd.KaiTaiShiJian czsj\n";
		// For a card payment, the before-amount is the amount paid plus SumOfIntegrate, and
		// SumOfIntegrate is reported as the after-amount; the payment itself is negated.
		sql += "             ,fkqk.ShiShouJinE + fkqk.SumOfIntegrate czqje\n";
		sql += "             ,-1 * fkqk.ShiShouJinE czje\n";
		sql += "             ,fkqk.SumOfIntegrate czhje\n";
		sql += "      FROM FuKuanQingKuangEx fkqk\n";
		sql += "      INNER JOIN XiaoFeiDanEx xfd ON fkqk.XiaoFeiD = xfd.PID\n";
		// Single quotes in the card number are doubled so that it stays inside the SQL string
		// literal.
		sql += String.format("      WHERE fkqk.HuiYuanKaID = '%s'\n", this.tfCardID.getText().replace("'", "''"));
		sql += "            AND fkqk.Type = 'YKT'\n";

		sql += "      UNION ALL\n";

		sql += "      SELECT '售卡中心' dkmc\n";
		sql += "             ,Name cz\n";
		sql += "             ,ID czdh\n";
		sql += "             ,CreateTime czsj\n";
		// Rows named 退卡 have their before-amount and change negated, while the balance column is
		// left as stored.
		sql += "             ,CASE WHEN Name = '退卡' THEN -1 * (Balance + YaJin - Amount)\n";
		sql += "                   ELSE Balance + YaJin - Amount END czqje\n";
		sql += "             ,CASE WHEN Name = '退卡' THEN -1 * (Amount - YaJin)\n";
		sql += "                   ELSE Amount - YaJin END czje\n";
		sql += "             ,Balance czhje\n";
		sql += "      FROM Crm_MemberFinanceRecode\n";
		sql += String.format("      WHERE MemberCardID = '%s') t\n", this.tfCardID.getText().replace("'", "''"));
		// Rows at the same time are ordered by the higher after-amount first.
		sql += "ORDER BY czsj ASC,czhje DESC\n";

		return sql;
	}

	private String getSqlByJiFei() {
		String sql = "";
		sql += "SELECT xfd.ShopName\n";
		sql += "	,xfcp.XiaFeiCaiPingName\n";
		sql += "	,xfcp.DianCaiRen\n";
		sql += "	,CONVERT(VARCHAR, xfcp.DianCaiShiJian, 8) DianCaiShiJian\n";
		// The shown order number prefers falseID and falls back to the real ID when it is null.
		sql += "	,ISNULL(xfd.falseID, xfd.XiaoFeiDanId) AS showID\n";
		sql += "	,xfd.TaiMing\n";
		sql += "	,CASE WHEN xfcp.ZengSong = 1 THEN 'Y' ELSE 'N' END zs\n";
		sql += "	,xfcp.DianCaiShuLiang\n";
		sql += "	,xfcp.TuiCaiShuLiang\n";
		sql += "	,xfcp.XiaoFeiShuLiang\n";
		sql += "	,xfcp.DanWei\n";
		sql += "	,xfcp.JiaGe\n";
		sql += "	,xfcp.ShiPinFei\n";
		sql += "	,xfcp.JiaGongFei\n";
		// The service fee is zeroed when the order has a positive MianDiaoFuWuFei.
		sql += "    ,CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END fwf\n";
		sql += "	,(xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE) zk\n";
		// The net line amount goes to zsje for gift lines and to xj otherwise, so one of the two
		// is always 0; fees of 50 + 10, service 6 and discount 5 give 61.
		sql += "	,CASE WHEN xfcp.ZengSong = 1 THEN 1 ELSE 0 END * (xfcp.ShiPinFei + xfcp.JiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END  - (xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE)) zsje\n";
		sql += "	,CASE WHEN xfcp.ZengSong = 1 THEN 0 ELSE 1 END * (xfcp.ShiPinFei + xfcp.JiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END  - (xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE)) xj\n";
		// The unit-specific cost price is used when a CPDanWeiJiaGe row matches the line's unit;
		// otherwise the dish's cost is used, multiplied by the consumed quantity.
		sql += "	,ISNULL(cpdwjg.ChengBenJiaGe, cp.ChengBengJia) * xfcp.XiaoFeiShuLiang cb\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "LEFT JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
		sql += "LEFT JOIN CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID AND cpdwjg.DanWeiMing = xfcp.DanWei\n";

		// Whole orders are selected if any of their payment lines carries this card number; unlike
		// the per-operation query, no payment type is checked.
		sql += "WHERE xfd.XiaoFeiDanID IN (SELECT XiaoFeiDanID\n";
		sql += "                            FROM FuKuanQingKuangEx item\n";
		sql += "                            INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
		sql += String.format("                            WHERE item.HuiYuanKaID = '%s')\n", this.tfCardID.getText().replace("'", "''"));

		sql += "ORDER BY xfd.JieZhangShiJian\n";
		sql += "         ,xfd.XiaoFeiDanID\n";
		sql += "         ,xfcp.DianCaiShiJian\n";
		return sql;
	}

	@Override
	protected void setReportSummary(JasperDesign design, List<ColInfo> colInfoList, String title) {
	}

	private class ReadCard extends AbstractAction {
		public ReadCard() {
			super("读取卡号");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// An empty string is written on any reader failure, which clears the field.
			tfCardID.setText(readCardID());
		}

		private String readCardID() {
			MWRFJavaAPI reader = new MWRFJavaAPI();

			// A negative handle means the reader could not be opened; in that case rf_exit is
			// never reached, because the try starts after this check.
			int icdev = reader.rf_init((short) 0, 115200);
			if (icdev < 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.ljdkq"),
						getMessage("Error"), JOptionPane.ERROR_MESSAGE);

				return "";
			}
			try {
				// A nonzero return means no card was selected, and the user is shown a message
				// instead of a number.
				short shortRet = reader.rf_card(icdev, (short) 1);
				if (shortRet != 0) {
					JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.fangKa"),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);

					return "";
				}

				long snr = reader.getSnr();
				// The card serial is returned as decimal text, and the finally block releases the
				// reader after a success or a failure.
				return String.valueOf(snr);
			} finally {
				reader.rf_exit(icdev);
			}
		}
	}
}
