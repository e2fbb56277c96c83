/*
 * Builds a report that compares goods quantities shipped on distribution-send documents with the
 * quantities received against them, within a date range. createInnerPara creates the filter
 * controls and layoutPara places them. The statistic-mode combo decides both the column list
 * (initColInfo) and the SQL (getSqlForDataSource): index 0 gives detail rows per send document,
 * and any other index gives totals per goods item, so the two methods must keep the same index
 * test. The big- and small-category combos cascade through the two item listeners at the end. Both
 * SQL builders read the send, receive, category and goods filters straight from the controls each
 * time they run.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class WuPinSongShouHuoChaYi extends DynamicReportBase {

	// 组件
	private JComboBox cbDaLei;
	/**
	 * Small-category filter. DaLeiItemListener refills it, with a leading null entry that means no
	 * small-category filter.
	 */
	private JComboBox cbXiaoLei;
	/**
	 * Goods name or code text. When it is non-empty, it replaces both category filters in the SQL.
	 */
	private JTextField tfWp;
	
	private JLabel labSong;
	/**
	 * Sending-side filter. Because checkOnlyOneShop returns true, index 0 is the local-shop entry
	 * and the other entries are warehouse names.
	 */
	private JComboBox cbSong;
	private JLabel labShou;
	/**
	 * Receiving-side filter. Index 0 is the blank entry, which the SQL builders treat as no
	 * filter.
	 */
	private JComboBox cbShou;
	
	private JLabel labTongJiFangShi;
	/**
	 * Index 0 selects detail mode and index 1 selects summary mode. initColInfo and
	 * getSqlForDataSource both branch on this index.
	 */
	private JComboBox cbxTongJiFangShi;
	
	@Override
	public String getQXKey() {
		return "kuCunFenXi";
	}
	
	@Override
	public void reflash() {
		// Reloads the big categories in ID order and empties the small categories, so a stale
		// small category cannot outlive its parent list before super.reflash runs.
		String sql = "SELECT [NAME] FROM [GoodsSuperType] ORDER BY [ID] ASC ";
		List<String> dlNames = executeSqlRetList(sql);
		resetCombox(cbDaLei, dlNames, true);
		resetCombox(cbXiaoLei, new Vector(), true);
		
		super.reflash();
	}

	@Override
	protected Boolean checkOnlyOneShop() {
		// createInnerPara checks this value. Returning true makes the shop list come from
		// CangKuYeWuDan, with no all-shops entry at index 0.
		return true;
	}
	
	@Override
	protected void createInnerPara() {

		labSong = new JLabel(getMessage("WuPinSongShouHuoChaYi.songf"));
		labSong.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labSong, ParaForInputBase.fixSizeForLable);

		labShou = new JLabel(getMessage("WuPinSongShouHuoChaYi.shouf"));
		labShou.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labShou, ParaForInputBase.fixSizeForLable);
		
		labTongJiFangShi = new JLabel(getMessage("CaiPinXiaoShouMingXi.tjfs"));
		labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labTongJiFangShi, ParaForInputBase.fixSizeForLable);
		
		cbSong = new JComboBox();
		fixSize(cbSong, ParaForInputBase.fixSizeForComponent);
		
		cbShou = new JComboBox();
		fixSize(cbShou, ParaForInputBase.fixSizeForComponent);

		cbxTongJiFangShi = new JComboBox();
		cbxTongJiFangShi.addItem(getMessage("ZiDingYiZuoFa.mingXi"));
		cbxTongJiFangShi.addItem(getMessage("ZiDingYiZuoFa.huiZong"));
		
		// 初始化配送仓库信息
		String sql = "SELECT DISTINCT ShopName FROM XiaoFeiDanEx";
		// The single-shop branch is the one taken here. It changes only the source table, and it
		// skips the leading all-shops entries.
		if (checkOnlyOneShop()) {
			sql = "SELECT DISTINCT ShopName FROM CangKuYeWuDan";
		}
		else {
			cbSong.addItem(getMessage("YingYeMingXiBaoBiao.qbfd"));
			cbShou.addItem(getMessage("YingYeMingXiBaoBiao.qbfd"));
		}
		// These first entries fix what index 0 means in the SQL builders: the local shop for
		// cbSong, and no filter (blank) for cbShou.
		cbSong.addItem(getMessage("YingYeMingXiBaoBiao.fdbd"));
		cbShou.addItem("");
		
		// The local shop name is left out of the list because the index 0 entry of cbSong already
		// stands for it.
		String localShopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		List<String> datas = spring.executeSqlRetList(sql);
		for (String shopName : datas) {
			// Null or blank names and the local shop are skipped. Every other distinct name is
			// added to both combos in the same order.
			if (isNull(shopName) || shopName.equals(localShopName)) {
				continue;
			}
			
			cbSong.addItem(shopName);
			cbShou.addItem(shopName);
		}
		
		cbDaLei = new JComboBox();
		fixSize(cbDaLei, ParaForInputBase.fixSizeForComponent);
		// Selecting a big category triggers DaLeiItemListener, which reloads cbXiaoLei.
		cbDaLei.addItemListener(new DaLeiItemListener());
		
		cbXiaoLei = new JComboBox();
		fixSize(cbXiaoLei, ParaForInputBase.fixSizeForComponent);
		// Selecting a small category clears tfWp, so that the category filter is no longer
		// overridden by goods text.
		cbXiaoLei.addItemListener(new XiaoLeiItemListener());

		tfWp = new JTextField();
		fixSize(tfWp, ParaForInputBase.fixSizeForComponent);
	}

	@Override
	protected void layoutPara(JPanel panel) {

		// 创建局部组件
		JLabel labDL = new JLabel(getMessage("KuCunChaXun.ycldl"));
		labDL.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labDL, ParaForInputBase.fixSizeForLable);

		JLabel labXL = new JLabel(getMessage("KuCunChaXun.yclxl"));
		labXL.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labXL, ParaForInputBase.fixSizeForLable);

		JLabel labWP = new JLabel(getMessage("ShiShiWuPing.wpmc"));
		labWP.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labWP, ParaForInputBase.fixSizeForLable);

		// 构建布局参数
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		
		pb.add(labTongJiFangShi);
		pb.add(cbxTongJiFangShi);
		
		pb.add(btnHideColSet);
		pb.add(btnShaXin);
		
		// Glue pushes the first row to the left. addBlankLn starts the second row, which holds the
		// shop and category filters.
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.add(labSong);
		pb.add(cbSong);
		pb.add(labShou);
		pb.add(cbShou);
		
		pb.add(labDL);
		pb.add(cbDaLei);
		pb.add(labXL);
		pb.add(cbXiaoLei);
		pb.add(labWP);
		pb.add(tfWp);

		pb.doLayout(panel);

		// 构建WEB应用参数
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labDL, cbDaLei, true));
		parasForWeb.add(new ParaForWeb(labXL, cbXiaoLei, false));
		parasForWeb.add(new ParaForWeb(labWP, tfWp));
		parasForWeb.add(new ParaForWeb(btnShaXin));
		
		// 级联下拉初始化
		jiLians.clear();
		jiLians.put("cbDaLei", "");
		jiLians.put("cbXiaoLei", "");
		
		// Selecting 0 and then 2 guarantees a selection change to index 2, because a JComboBox
		// fires no item event when the same index is selected again.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
	}

	@Override
	protected void initTitleInfo() {
		
		// Declares the two string report parameters. tongJiRiQi is the one that the $P{tongJiRiQi}
		// title row in initParaInfo refers to.
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		
		// Must match the branch in getSqlForDataSource. Otherwise the column list and the result
		// set would not line up.
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			return initColInfoMX(modInnerPara);
		}
		else {
			return initColInfoHZ(modInnerPara);
		}
	}
	
	private List<ColInfo> initColInfoMX(Boolean modInnerPara) {
		
		// 构建rs参数
		List<ColInfo> colsTmp = new Vector();
		// The offsets in this method add up to zero (-20+90-25-25+25+25-40-10-10-10). The ten
		// columns therefore fill exactly 10*width, which is the landscape width rounded down to a
		// multiple of ten.
		int width = A4_LAN_COL_WIDTH/10;
		// These keys differ from the SQL aliases (for example songdh and songdId). The SELECT list
		// in getSqlForDataSourceMX follows this order, as its trailing comments show.
		colsTmp.add(new ColInfo("bianMa", getMessage("WuPinSongShouHuoChaYi.bianMa"), width-20, String.class));
		colsTmp.add(new ColInfo("pinMing", getMessage("WuPinSongShouHuoChaYi.pinMing"), width+20+40+10+10+10, String.class));
		colsTmp.add(new ColInfo("songf", getMessage("WuPinSongShouHuoChaYi.songf"), width-25, String.class));
		colsTmp.add(new ColInfo("shouf", getMessage("WuPinSongShouHuoChaYi.shouf"), width-25, String.class));
		colsTmp.add(new ColInfo("songdh", getMessage("WuPinSongShouHuoChaYi.songdh"), width+25, String.class));
		colsTmp.add(new ColInfo("shoudh", getMessage("WuPinSongShouHuoChaYi.shoudh"), width+25, String.class));
		colsTmp.add(new ColInfo("danwei", getMessage("CangKuPanDian.dw"), width-40, String.class));
		colsTmp.add(new ColInfo("songsl", getMessage("WuPinSongShouHuoChaYi.songsl"), width-10, BigDecimal.class));
		colsTmp.add(new ColInfo("shousl", getMessage("WuPinSongShouHuoChaYi.shousl"), width-10, BigDecimal.class));
		colsTmp.add(new ColInfo("chasl", getMessage("WuPinSongShouHuoChaYi.chasl"), width-10, BigDecimal.class));
		
		return colsTmp;
	}
	
	private List<ColInfo> initColInfoHZ(Boolean modInnerPara) {
		
		List<ColInfo> colsTmp = new Vector();
		// Summary mode uses the portrait width. The six offsets add up to -40
		// (-20+50-40-10-10-10), so the columns fill 6*width-40.
		int width = A4_PAR_COL_WIDTH/6;
		colsTmp.add(new ColInfo("bianMa", getMessage("WuPinSongShouHuoChaYi.bianMa"), width-20, String.class));
		colsTmp.add(new ColInfo("pinMing", getMessage("WuPinSongShouHuoChaYi.pinMing"), width+20+10+10+10, String.class));
		colsTmp.add(new ColInfo("danwei", getMessage("CangKuPanDian.dw"), width-40, String.class));
		colsTmp.add(new ColInfo("songsl", getMessage("WuPinSongShouHuoChaYi.songsl"), width-10, BigDecimal.class));
		colsTmp.add(new ColInfo("shousl", getMessage("WuPinSongShouHuoChaYi.shousl"), width-10, BigDecimal.class));
		colsTmp.add(new ColInfo("chasl", getMessage("WuPinSongShouHuoChaYi.chasl"), width-10, BigDecimal.class));
		
		return colsTmp;
	}
	
	@Override
	protected void initParaInfo() {
		titleInfo.clear();
		// The second title row is a placeholder that is filled from the tongJiRiQi parameter
		// declared in initTitleInfo.
		titleInfo.add(new Object[]{getMessage("WuPinSongShouHuoChaYi.title"), 14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
	}
	
	@Override
	protected String getReportSaveName() {
		
		// The title and the two formatted dates are joined with underscores, and then every hyphen
		// in the whole name is removed, including any hyphen in the title.
		String title = getMessage("WuPinSongShouHuoChaYi.title");
		return String.format("%s_%s_%s", title, 
			sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}
	
	@Override
	protected String getSqlForDataSource() {
		
		// Must branch on the same mode index as initColInfo.
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			return getSqlForDataSourceMX(null);
		}
		else {
			return getSqlForDataSourceHZ(null);
		}
	}
	
	// 转义SQL字符串中的单引号
	private static String escapeSql(Object value) {
		// Doubles each single quote, so the value a'b becomes a''b inside the quoted SQL literal.
		// A null value stays null, and non-string combo items are turned into strings first.
		return value == null ? null : String.valueOf(value).replace("'", "''");
	}
	
	private String getSqlForDataSourceMX(Boolean isCangKu) {
		
		String shopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		String sql = "";
		// Each result row is one goods item on one send document, paired with one receive
		// document. The trailing comments name the report column that each expression feeds.
		sql += "SELECT songt.ShangPingHao\n";                                      // bianMa
	    sql += "       ,songt.ShangPingMing\n";                                    // pinMing
	    sql += "       ,songt.PeiSongChuKuCang\n";                                 // songf
	    sql += "       ,songt.PeiSongRuKuCang\n";                                  // shouf
	    sql += "       ,songt.CangKuYeWuDanID songdId\n";                          // songdh
	    // When no matching receipt rows exist for this goods item, the receive document id comes
	    // from the document that songt itself joined through DingDanHao.
	    sql += "       ,ISNULL(shout.CangKuYeWuDanID,songt.shoudId) shoudId\n";    // shoudh
	    sql += "       ,songt.JiBenDanWei songtDW\n";                              // danwei
	    sql += "       ,songt.CKFaChuSL\n";                                        // songsl
	    sql += "       ,ISNULL(shout.CKShouRuSL,0) CKShouRuSL\n";                  // shousl
	    // Missing amounts count as zero. For example, 10 sent and nothing received gives 10 in the
	    // difference column.
	    sql += "       ,ISNULL(songt.CKFaChuSL,0)-ISNULL(shout.CKShouRuSL,0) chaSL\n";       // chasl
	    // songt holds PSSONGHD send documents summed per goods, warehouses, send document and
	    // receive document. The inner join on shoud drops any send document that no CangKuYeWuDan
	    // row names in DingDanHao. If two documents name the same send document, its lines appear
	    // once for each of them.
	    sql += "FROM (SELECT songsp.ShangPingHao\n";                               
	    sql += "             ,songsp.ShangPingMing \n";
	    sql += "             ,ckc.Name PeiSongChuKuCang\n";
	    sql += "             ,rkc.Name PeiSongRuKuCang\n";
	    sql += "             ,shoud.CangKuYeWuDanID shoudId\n";
	    sql += "             ,songd.CangKuYeWuDanID\n";
	    sql += "             ,SUM(songsp.CKFaChuSL) CKFaChuSL\n";
	    sql += "             ,songsp.JiBenDanWei\n";
	    sql += "      FROM CangKuYeWuDan songd\n";
	    sql += "      INNER JOIN ShangPingBianDongDan songsp ON songsp.CangKuYeWuDan=songd.PID\n";
	    sql += "      INNER JOIN RC_ZuZhiJiGou ckc ON ckc.PID=songd.PeiSongChuKuCang\n";
	    sql += "      INNER JOIN RC_ZuZhiJiGou rkc ON rkc.PID=songd.PeiSongRuKuCang\n";
	    sql += "      INNER JOIN CangKuYeWuDan shoud ON shoud.DingDanHao=songd.CangKuYeWuDanID\n";
	    sql += "      WHERE songd.CangKuYeWuDanLeiXing = 'PSSONGHD'\n";
	    
	    // The local-shop entry keeps send documents whose ShopName is blank, null or the local
	    // shop. Any other entry filters by the name of the outgoing warehouse.
	    if (cbSong.getSelectedIndex() == 0) {
	    	sql += String.format("            AND (songd.ShopName='' OR songd.ShopName IS NULL OR songd.ShopName = '%s')\n", escapeSql(shopName));
	    }
	    else {
	    	sql += String.format("            AND ckc.Name = '%s'\n", escapeSql(cbSong.getSelectedItem()));
	    }

	    // Index 0 is the blank entry, so no receiving-warehouse condition is added.
	    if (cbShou.getSelectedIndex() != 0) {
	    	sql += String.format("            AND rkc.Name = '%s'\n", escapeSql(cbShou.getSelectedItem()));
	    }
	    
	    // DATEDIFF counts day boundaries, so both dates are inclusive and the time of day is
	    // ignored. A transfer at any hour on the end date gives 0, which passes the test.
	    sql += String.format("            AND DATEDIFF(DAY,'%s',songd.GuoZhuanShiJian) >= 0 \n", sdfDate.format(paraKaiShiShiJian.getValue()));
	    sql += String.format("            AND DATEDIFF(DAY,songd.GuoZhuanShiJian,'%s') >= 0\n", sdfDate.format(paraJieShuShiJian.getValue()));
	    sql += "      GROUP BY songsp.ShangPingHao\n";
	    sql += "               ,songsp.ShangPingMing \n";
	    sql += "               ,ckc.Name \n";
	    sql += "               ,rkc.Name \n";
	    sql += "               ,shoud.CangKuYeWuDanID \n";
	    sql += "               ,songd.CangKuYeWuDanID\n";
	    sql += "               ,songsp.JiBenDanWei) songt \n";
	    // shout holds PSSHOUHD receive documents that carry a non-blank DingDanHao, with
	    // quantities summed per goods item for each receive document.
	    sql += "LEFT JOIN (SELECT shousp.ShangPingHao \n";
	    sql += "                  ,shousp.ShangPingMing \n";
	    sql += "                  ,shoud.CangKuYeWuDanID \n";
	    sql += "                  ,SUM(shousp.CKShouRuSL) CKShouRuSL\n";
	    sql += "                  ,shoud.DingDanHao \n";
	    sql += "           FROM CangKuYeWuDan shoud \n";
	    sql += "           INNER JOIN ShangPingBianDongDan shousp ON shousp.CangKuYeWuDan=shoud.PID \n";
	    sql += "           WHERE shoud.CangKuYeWuDanLeiXing='PSSHOUHD' \n";
	    sql += "                 AND shoud.DingDanHao IS NOT NULL \n";
	    sql += "                 AND shoud.DingDanHao <> ''\n";
	    sql += "           GROUP BY shousp.ShangPingHao \n";
	    sql += "                    ,shousp.ShangPingMing \n";
	    sql += "                    ,shoud.CangKuYeWuDanID \n";
	    // Receipts are matched by sending document number, receiving document and goods code. Goods received that were
	    // not on the sending document therefore never show up.
	    sql += "                    ,shoud.DingDanHao) shout  ON shout.DingDanHao=songt.CangKuYeWuDanID \n";
	    sql += "                                                       AND shout.ShangPingHao=songt.ShangPingHao \n";
	    sql += "                                                       AND shout.CangKuYeWuDanID=songt.shoudId \n";
	    // These inner joins drop rows whose goods code has no Goods record, or whose type or
	    // super-type link is missing.
	    sql += "INNER JOIN Goods g ON songt.ShangPingHao = g.GoodsID\n";
	    sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
	    sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
	    // This condition opens the WHERE clause, so the optional filters below can each start with
	    // AND.
	    sql += "WHERE g.PID IS NOT NULL\n";

	    String wpName = tfWp.getText();
	    String xlName = (String) cbXiaoLei.getSelectedItem();
	    String dlName = (String) cbDaLei.getSelectedItem();
	    
	    // Only one filter is applied. Goods text takes precedence over the small category, which
	    // takes precedence over the big category. The doubled percent signs survive the format
	    // step as LIKE wildcards, which match the name or HphoneticCode anywhere.
	    if (!isNull(wpName)) {
			sql += String.format("      AND (g.GoodsName LIKE '%%%s%%' OR g.HphoneticCode LIKE '%%%s%%')\n", escapeSql(wpName), escapeSql(wpName));
		}
	    else if (!isNull(xlName)) {
			sql += String.format("      AND gt.GoodsTypeName = '%s'\n", escapeSql(xlName));
		}
	    else if (!isNull(dlName)) {
			sql += String.format("      AND gst.Name = '%s'\n", escapeSql(dlName));
		}
	    
	    // Orders by sending warehouse, receiving warehouse, goods item and send document, so the
	    // lines for each warehouse pair stay together.
	    sql += "ORDER BY songt.PeiSongChuKuCang\n";
	    sql += "         ,songt.PeiSongRuKuCang\n";
	    sql += "         ,songt.ShangPingHao\n";
	    sql += "         ,songt.CangKuYeWuDanID\n";
		return sql;
	}
	
	private String getSqlForDataSourceHZ(Boolean isCangKu) {
		
		String shopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		String sql = "";
		// Totals per goods item and unit across all matching send documents and warehouses. The
		// outer GROUP BY at the end adds up the inner rows.
		sql += "SELECT songt.ShangPingHao\n";                                      // bianMa
	    sql += "       ,songt.ShangPingMing\n";                                    // pinMing
	    sql += "       ,songt.JiBenDanWei songtDW\n";                              // danwei
	    sql += "       ,SUM(songt.CKFaChuSL) CKFaChuSL\n";                                        // songsl
	    sql += "       ,SUM(ISNULL(shout.CKShouRuSL,0)) CKShouRuSL\n";                  // shousl
	    sql += "       ,SUM(ISNULL(songt.CKFaChuSL,0)-ISNULL(shout.CKShouRuSL,0)) chaSL\n";       // chasl
	    sql += "FROM (SELECT songsp.ShangPingHao\n";                               
	    sql += "             ,songsp.ShangPingMing \n";
	    sql += "             ,ckc.Name PeiSongChuKuCang\n";
	    sql += "             ,rkc.Name PeiSongRuKuCang\n";
	    sql += "             ,shoud.CangKuYeWuDanID shoudId\n";
	    sql += "             ,songd.CangKuYeWuDanID\n";
	    sql += "             ,SUM(songsp.CKFaChuSL) CKFaChuSL\n";
	    sql += "             ,songsp.JiBenDanWei\n";
	    sql += "      FROM CangKuYeWuDan songd\n";
	    sql += "      INNER JOIN ShangPingBianDongDan songsp ON songsp.CangKuYeWuDan=songd.PID\n";
	    sql += "      INNER JOIN RC_ZuZhiJiGou ckc ON ckc.PID=songd.PeiSongChuKuCang\n";
	    sql += "      INNER JOIN RC_ZuZhiJiGou rkc ON rkc.PID=songd.PeiSongRuKuCang\n";
	    // Unlike the detail query, shoud is collapsed to one row per DingDanHao with the smallest
	    // document id. Each send document's lines are therefore counted once, even when several
	    // documents name it.
	    sql += "      INNER JOIN (SELECT DingDanHao, MIN(CangKuYeWuDanID) CangKuYeWuDanID FROM CangKuYeWuDan GROUP BY DingDanHao) shoud ON shoud.DingDanHao=songd.CangKuYeWuDanID\n";
	    sql += "      WHERE songd.CangKuYeWuDanLeiXing = 'PSSONGHD'\n";
	    
	    if (cbSong.getSelectedIndex() == 0) {
	    	sql += String.format("            AND (songd.ShopName='' OR songd.ShopName IS NULL OR songd.ShopName = '%s')\n", escapeSql(shopName));
	    }
	    else {
	    	sql += String.format("            AND ckc.Name = '%s'\n", escapeSql(cbSong.getSelectedItem()));
	    }

	    if (cbShou.getSelectedIndex() != 0) {
	    	sql += String.format("            AND rkc.Name = '%s'\n", escapeSql(cbShou.getSelectedItem()));
	    }
	    
	    sql += String.format("            AND DATEDIFF(DAY,'%s',songd.GuoZhuanShiJian) >= 0 \n", sdfDate.format(paraKaiShiShiJian.getValue()));
	    sql += String.format("            AND DATEDIFF(DAY,songd.GuoZhuanShiJian,'%s') >= 0\n", sdfDate.format(paraJieShuShiJian.getValue()));
	    sql += "      GROUP BY songsp.ShangPingHao\n";
	    sql += "               ,songsp.ShangPingMing \n";
	    sql += "               ,ckc.Name \n";
	    sql += "               ,rkc.Name \n";
	    sql += "               ,shoud.CangKuYeWuDanID \n";
	    sql += "               ,songd.CangKuYeWuDanID\n";
	    sql += "               ,songsp.JiBenDanWei) songt \n";
	    sql += "LEFT JOIN (SELECT shousp.ShangPingHao \n";
	    sql += "                  ,shousp.ShangPingMing \n";
	    // Receipts are grouped per send document and goods item, so several receipts are added
	    // together. For example, receipts of 4 and 5 against 10 sent give 9 received and a
	    // difference of 1.
	    sql += "                  ,MAX(shoud.CangKuYeWuDanID) CangKuYeWuDanID \n";
	    sql += "                  ,SUM(shousp.CKShouRuSL) CKShouRuSL\n";
	    sql += "                  ,shoud.DingDanHao \n";
	    sql += "           FROM CangKuYeWuDan shoud \n";
	    sql += "           INNER JOIN ShangPingBianDongDan shousp ON shousp.CangKuYeWuDan=shoud.PID \n";
	    sql += "           WHERE shoud.CangKuYeWuDanLeiXing='PSSHOUHD' \n";
	    sql += "                 AND shoud.DingDanHao IS NOT NULL \n";
	    sql += "                 AND shoud.DingDanHao <> ''\n";
	    sql += "           GROUP BY shousp.ShangPingHao \n";
	    sql += "                    ,shousp.ShangPingMing \n";
	    // The join uses only the send document and goods code, because in this mode shout has one
	    // row per such pair.
	    sql += "                    ,shoud.DingDanHao) shout  ON shout.DingDanHao=songt.CangKuYeWuDanID \n";
	    sql += "                                                       AND shout.ShangPingHao=songt.ShangPingHao \n";
	    sql += "INNER JOIN Goods g ON songt.ShangPingHao = g.GoodsID\n";
	    sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
	    sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
	    sql += "WHERE g.PID IS NOT NULL\n";

	    String wpName = tfWp.getText();
	    String xlName = (String) cbXiaoLei.getSelectedItem();
	    String dlName = (String) cbDaLei.getSelectedItem();
	    
	    // Uses the same one-filter precedence as the detail query: goods text, then small
	    // category, then big category.
	    if (!isNull(wpName)) {
			sql += String.format("      AND (g.GoodsName LIKE '%%%s%%' OR g.HphoneticCode LIKE '%%%s%%')\n", escapeSql(wpName), escapeSql(wpName));
		}
	    else if (!isNull(xlName)) {
			sql += String.format("      AND gt.GoodsTypeName = '%s'\n", escapeSql(xlName));
		}
	    else if (!isNull(dlName)) {
			sql += String.format("      AND gst.Name = '%s'\n", escapeSql(dlName));
		}
	    
	    // Collapses the per-document rows to one row per goods item. The sums in the SELECT list
	    // are computed over this grouping.
	    sql += "GROUP BY songt.ShangPingHao\n";
	    sql += "         ,songt.ShangPingMing\n";
	    sql += "         ,songt.JiBenDanWei \n";
	    sql += "ORDER BY songt.ShangPingHao\n";
	    
		return sql;
	}
	
	/**
	 * Keeps the small-category combo in step with the chosen big category.
	 */
	private class DaLeiItemListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {

			// A deselect event empties the small categories. The select event that follows for the
			// new big category then refills them.
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				cbXiaoLei.removeAllItems();
				return ;
			}

			String sql = "";
			sql += "\nSELECT GoodsTypeName\n";
			sql += "FROM GoodsType xl\n";
			sql += "INNER JOIN GoodsSuperType dl ON xl.DaLei = dl.PID\n";
			// e.getItem() is the newly selected big-category name. It is escaped before it is
			// placed in the quoted literal.
			sql += String.format("WHERE dl.[NAME] = '%s'\n", escapeSql(e.getItem()));
			sql += "ORDER BY GoodsTypeID ASC\n";
			List<String> xlNames = WuPinSongShouHuoChaYi.this
					.executeSqlRetList(sql);

			cbXiaoLei.removeAllItems();
			// The leading null entry lets the user choose no small category. The SQL builders then
			// fall back to the big-category filter.
			cbXiaoLei.addItem(null);
			for (String xl : xlNames) {
				cbXiaoLei.addItem(xl);
			}
		}
	}

	/**
	 * Clears the goods text whenever a small category is selected, because non-empty text would
	 * otherwise override the category filter.
	 */
	private class XiaoLeiItemListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {

			// A deselect event is ignored, so only the newly selected entry clears the text, and
			// only once.
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}

			tfWp.setText("");
		}
	}
}
