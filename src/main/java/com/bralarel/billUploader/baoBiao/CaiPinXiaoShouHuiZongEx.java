/*
 * Builds a Swing filter panel and, from its selections, SQL that sums per-item quantities and
 * amounts from XiaoFeiCaiPingEx joined to XiaoFeiDanEx, grouped by shop and item. The selected
 * index of cbxTongJiFangShi picks between two modes. Both initColInfo and getSqlForDataSource read
 * that index, so the column list and the SELECT list are chosen by the same switch. The other
 * methods read the controls that createInnerPara creates, so it has to run first. getGuoLvHql
 * turns the category, meal period, dish text and shop selections into AND clauses that both
 * queries share.
 */
package com.bralarel.billUploader.baoBiao;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.beans.YongCanShiDuan;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CaiPinXiaoShouHuiZongEx extends DynamicReportBase {
	private JLabel labCaiPinXiaoLei;
	private ParaForInputBase paraCaiPinDaLei;
	/**
	 * Holds CaiPingXiaoLei names as plain strings, with a leading null entry. Only the listener on
	 * paraCaiPinDaLei fills it.
	 */
	private JComboBox cbCaiPinXiaoLei;
	// 餐段
	private ParaForInputBase paraCanDuan;
	private JLabel labOrderField;
	private JComboBox cbxOrderField;
	private JLabel labOrderType;
	private JComboBox cbxOrderType;
	private JLabel labCaiPin;
	private JTextField tfCaipin;
	private JLabel labTongJiFangShi;
	private JComboBox cbxTongJiFangShi;
	private JLabel labShops;
	private JComboBox cbxShops;

	public String getQXKey() {
		return "caiPingFenXi";
	}

	@Override
	protected void createInnerPara() {
		// 大类
		Attr attrCaiPinDaLei = new Attr();
		attrCaiPinDaLei.setDspName(this.getMessage("CaiPinXiaoShouMingXi.cpdl"));
		attrCaiPinDaLei.setType(Attr.AttrType.relatedObj);
		attrCaiPinDaLei.setDataType(Attr.DataType.STRING);
		attrCaiPinDaLei.setRelatedObjName("CaiPingDaiLei");
		paraCaiPinDaLei = createParaForInput(attrCaiPinDaLei);
		// 大类变化时，刷新可选小类的列表
		final JComboBox cb = (JComboBox) paraCaiPinDaLei.getComponent();
		ItemListener newListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A change of selection also fires a DESELECTED event for the old item. Returning
				// here rebuilds the list once per change, on the SELECTED event.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				// The list is cleared before the null check, so choosing no CaiPingDaiLei leaves
				// it empty. getGuoLvHql then applies no xiaoLei filter.
				cbCaiPinXiaoLei.removeAllItems();

				CaiPingDaiLei dl = (CaiPingDaiLei) paraCaiPinDaLei.getValue();
				if (dl == null) {
					return;
				}

				String sql = "SELECT CaiPingXiaoLeiName\n";
				sql = sql + "FROM CaiPingXiaoLei\n";
				// The key is formatted with %d, so getPID must return an integral number; any
				// other type makes String.format throw.
				sql = sql + String.format("WHERE DaiLei = %d\n", dl.getPID());
				sql = sql + "ORDER BY CaiPingXiaoLeiId ASC\n";

				List<String> xls = (List<String>) executeSqlRetList(sql);

				// The leading null entry lets the user keep no CaiPingXiaoLei selected, which
				// makes getGuoLvHql fall back to the daLei filter.
				cbCaiPinXiaoLei.addItem(null);
				for (String xlName : xls) {
					cbCaiPinXiaoLei.addItem(xlName);
				}
			}
		};
		// 新监听器放在原有监听器之前执行
		ItemListener[] oldListeners = cb.getItemListeners();
		for (ItemListener l : oldListeners) {
			cb.removeItemListener(l);
		}
		cb.addItemListener(newListener);
		for (ItemListener l : oldListeners) {
			cb.addItemListener(l);
		}

		// 小类
		labCaiPinXiaoLei = new JLabel(this.getMessage("CaiPinXiaoShouMingXi.cpxl"));
		labCaiPinXiaoLei.setHorizontalAlignment(JLabel.RIGHT);
		// The listener above reads this field only when an event fires, so no selection event may
		// reach it before this line runs.
		cbCaiPinXiaoLei = new JComboBox();

		// 餐段
		Attr attr = getIwd().getObjByName("TaiQuCanPai").getAttrByName("ShiDuan");
		paraCanDuan = createParaForInput(attr);
		paraCanDuan.getLabel().setText(this.getMessage("CaiPinXiaoShouHuiZong.yysd"));
		// 排序字段
		labOrderField = new JLabel(this.getMessage("YingYeMingXiBaoBiao.pxzd"));
		labOrderField.setHorizontalAlignment(JLabel.RIGHT);
		cbxOrderField = new JComboBox();
		// The positions matter. getSqlByJiFei treats index 0 as order by item ID, 1 as the summed
		// converted quantity and 2 as the net total. getSqlByJiLiang sorts by quantity only for
		// index 1.
		cbxOrderField.addItem(null);
		cbxOrderField.addItem(this.getMessage("CaiPinXiaoShouMingXi.xiaoFeiShuLiang"));
		cbxOrderField.addItem(this.getMessage("GuKeFenXi.xfje"));
		// 排序方式
		labOrderType = new JLabel(this.getMessage("YingYeMingXiBaoBiao.pxfs"));
		labOrderType.setHorizontalAlignment(JLabel.RIGHT);
		cbxOrderType = new JComboBox();
		// Only index 2 gives DESC; the null entry and index 1 both give ASC.
		cbxOrderType.addItem(null);
		cbxOrderType.addItem(this.getMessage("YingYeMingXiBaoBiao.sx"));
		cbxOrderType.addItem(this.getMessage("YingYeMingXiBaoBiao.nx"));

		labCaiPin = new JLabel(this.getMessage("CaiPinXiaoShouMingXi.Caipin"));
		labCaiPin.setHorizontalAlignment(JLabel.RIGHT);
		tfCaipin = new JTextField();
		// Selecting all the text on focus lets a new search term replace the old one by typing.
		tfCaipin.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				tfCaipin.selectAll();
			}
		});
		labTongJiFangShi = new JLabel(this.getMessage("CaiPinXiaoShouMingXi.tjfs"));
		labTongJiFangShi.setHorizontalAlignment(JLabel.RIGHT);
		cbxTongJiFangShi = new JComboBox();
		// Index 0 picks getSqlByJiFei and initColInfoByJiFei; index 1 picks the JiLiang variants.
		cbxTongJiFangShi.addItem(this.getMessage("CaiPinXiaoShouMingXi.ajfdw"));
		cbxTongJiFangShi.addItem(this.getMessage("CaiPinXiaoShouMingXi.atjdw"));

		labShops = new JLabel(this.getMessage("ZhangDanMingXi.dangKou.point"));
		labShops.setHorizontalAlignment(JLabel.RIGHT);
		cbxShops = new JComboBox();
		String sql = "";
		// Each entry is ShopID, an underscore and ShopName joined in SQL, so ID A1 and name East
		// give "A1_East". getGuoLvHql compares against the same expression, so both places must
		// build it the same way.
		sql = sql + "SELECT DISTINCT(ShopID + '_' + ShopName)\n";
		sql = sql + "FROM XiaoFeiDanEx\n";
		sql = sql + "ORDER BY ShopID + '_' + ShopName ASC\n";

		List<String> shopNames = (List<String>) executeSqlRetList(sql);

		String curShop = (String) cbxShops.getSelectedItem();
		cbxShops.removeAllItems();
		// The null first entry stands for all shops; getGuoLvHql adds no shop clause while it is
		// selected.
		cbxShops.addItem(null);
		for (String shop : shopNames) {
			cbxShops.addItem(shop);
		}
		cbxShops.setSelectedItem(curShop);
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets( new Insets( 3, 0, 3, 0 ) );
		// btnHideColSet, btnShaXin, labShiJianDuan, cbShiJianDuan and the start and end date
		// inputs are inherited from DynamicReportBase, not created in createInnerPara.
		pb.add(paraCaiPinDaLei.getLabel());
		pb.add(paraCaiPinDaLei.getComponent());
		pb.add(labCaiPinXiaoLei);
		pb.add(cbCaiPinXiaoLei);
		pb.add(paraCanDuan.getLabel());
		pb.add(paraCanDuan.getComponent());
		pb.add(btnHideColSet);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(labShops);
		pb.addLn(cbxShops);
		pb.add(labOrderField);
		pb.add(cbxOrderField);
		pb.add(labOrderType);
		pb.add(cbxOrderType);
		pb.add(labCaiPin);
		pb.add(tfCaipin);
		pb.add(labTongJiFangShi);
		pb.addLn(cbxTongJiFangShi);

		pb.doLayout(panel);
	}
	
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] { this.getMessage("CaiPinXiaoShouHuiZong.saveName"), 14 });
		// The placeholder name matches the tongJiRiQi parameter declared in initParaInfo.
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}
	
	protected List<ColInfo> initColInfo( Boolean modInnerPara )
	{
		if( cbxTongJiFangShi.getSelectedIndex() == 0 )
			return initColInfoByJiFei( modInnerPara );
		else
			return initColInfoByJiLiang( modInnerPara );
	}
	
	private List<ColInfo> initColInfoByJiFei( Boolean modInnerPara )
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Twelve columns take comWidth, and xiaoJi takes what is left of A4_LAN_COL_WIDTH after
		// the fixed 100, 60 and 60, so the integer-division remainder goes to xiaoJi. For a width
		// of 1010, comWidth is 790 / 13 = 60 and xiaoJi gets 790 - 720 = 70.
		int comWidth = ( A4_LAN_COL_WIDTH - 100 - 60 - 60 ) / 13;
		
		// The 16 columns follow the order of the 16 values selected in getSqlByJiFei, from shop
		// through xj.
		colsTmp.add( new ColInfo( "dangkou", "", comWidth, String.class, true ) );
		colsTmp.add( new ColInfo( "caiHao", "", comWidth, String.class ) );
		colsTmp.add( new ColInfo( "caiMing", "", 100, String.class ) );
		colsTmp.add( new ColInfo( "cpxl", this.getMessage( "CaiPinXiaoShouHuiZong.cpxl" ), 60, String.class ) );
		colsTmp.add( new ColInfo( "cpdl", this.getMessage( "CaiPinXiaoShouHuiZong.cpdl" ), 60, String.class ) );
		colsTmp.add( new ColInfo( "dianCaiShuLiang", "", comWidth, BigDecimal.class ) );
		colsTmp.add( new ColInfo( "tuiCaiShuLiang", "", comWidth, BigDecimal.class ) );
		colsTmp.add( new ColInfo( "zengCaiShuLiang", "", comWidth, BigDecimal.class ) );
		colsTmp.add( new ColInfo( "xiaoFeiShuLiang", "", comWidth, BigDecimal.class ) );
		colsTmp.add( new ColInfo( "danWei", "", comWidth, String.class ) );
		colsTmp.add( new ColInfo( "danJia", "", comWidth, BigDecimal.class ) );
		colsTmp.add( new ColInfo( "xiaoFeiE", "", comWidth, BigDecimal.class ) );
		colsTmp.add( new ColInfo( "zuoFaFuJiaFei", "", comWidth, BigDecimal.class ) );
		colsTmp.add( new ColInfo( "fuWuFei", "", comWidth, BigDecimal.class ) );
		colsTmp.add( new ColInfo( "zheKouE", "", comWidth, BigDecimal.class ) );
		colsTmp.add( new ColInfo( "xiaoJi", "", A4_LAN_COL_WIDTH - 100 - 60 - 60 - comWidth * 12, BigDecimal.class ) );
		
		// A column with an empty display name gets the message keyed by its name, so caiHao looks
		// up CaiPinXiaoShouMingXi.caiHao. cpxl and cpdl keep the labels set above.
		for( ColInfo c : colsTmp )
		{
			if( !c.dspName.equals( "" ) )
				continue;
			c.dspName = this.getMessage( String.format( "CaiPinXiaoShouMingXi.%s", c.name ) ); 
		}
		
		
		// The parameter is unboxed here, so modInnerPara must be non-null. When it is false,
		// combinColInfo is left as it was instead of being cleared.
		if( modInnerPara )
		{
			// 设置合并列名信息
			combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add( "dianCaiShuLiang" );
			set.add( "tuiCaiShuLiang" );
			set.add( "zengCaiShuLiang" );
			set.add( "xiaoFeiShuLiang" );
			// The four quantity columns are grouped under the single message text keyed
			// CaiPinXiaoShouMingXi.shuliang.
			combinColInfo.put( this.getMessage( "CaiPinXiaoShouMingXi.shuliang" ), set );	
		}
		
		
		return colsTmp;
	}
	
	private List<ColInfo> initColInfoByJiLiang( Boolean modInnerPara )
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The widths sum exactly to A4_PAR_COL_WIDTH. For 700, comWidth is 100 and the widths are
		// 100, 60, 190, 100, 100, 50 and 100.
		int comWidth = A4_PAR_COL_WIDTH / 7;
		
		// The 7 columns match, in order, the 7 values selected in getSqlByJiLiang.
		colsTmp.add( new ColInfo( "dangkou", "", comWidth, String.class, true ) );
		colsTmp.add( new ColInfo( "caiHao", "", comWidth - 40, String.class ) );
		colsTmp.add( new ColInfo( "caiMing", "", comWidth + 40 + 50, String.class ) );
		colsTmp.add( new ColInfo( "cpxl", this.getMessage( "CaiPinXiaoShouHuiZong.cpxl" ), comWidth, String.class ) );
		colsTmp.add( new ColInfo( "cpdl", this.getMessage( "CaiPinXiaoShouHuiZong.cpdl" ), comWidth, String.class ) );
		
		
		colsTmp.add( new ColInfo( "danWei", "", comWidth - 50, String.class ) );
		colsTmp.add( new ColInfo( "xiaoFeiShuLiang", "", A4_PAR_COL_WIDTH - comWidth * 6, BigDecimal.class ) );
		for( ColInfo c : colsTmp )
		{
			if( !c.dspName.equals( "" ) )
				continue;
			c.dspName = this.getMessage( String.format( "CaiPinXiaoShouMingXi.%s", c.name ) ); 
		}
		
		// This mode always clears combinColInfo, whatever modInnerPara is, so no grouping from the
		// other mode remains.
		combinColInfo.clear();
		return colsTmp;
	}

	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	protected String getReportSaveName() {
		// Joins the message text with the start and end dates, then strips every dash from the
		// whole result, including any in the message text.
		return String.format( 
			"%s_%s_%s", 
			this.getMessage( "CaiPinXiaoShouHuiZong.saveName" ), 
			sdfDate.format( paraKaiShiShiJian.getValue() ), 
			sdfDate.format( paraJieShuShiJian.getValue() ) 
		).replace("-", "" );
	}

	protected String getSqlForDataSource() {
		if( cbxTongJiFangShi.getSelectedIndex() == 0 )
			return getSqlByJiFei();
		else
			return getSqlByJiLiang();		
	}
	
	private String getSqlByJiFei() {
		String sql = "";
		sql = sql + "\tSELECT xfd.ShopID + '_' + xfd.ShopName shop, \n";
		sql = sql + "    xiaFeiCaiPingID, \n";
		sql = sql + "\txiaFeiCaiPingName ,\n";
		sql = sql + "\txiaoLei,\n";
		sql = sql + "\tdaLei, \n";
		// Each quantity is multiplied by DanWeiBiLv before summing, so rows recorded in different
		// units add up on the JiBendanWei scale.
		sql = sql + "\tSUM(dianCaiShuLiang * DanWeiBiLv) dcsl,\n";
		sql = sql + "\tSUM(tuiCaiShuLiang * DanWeiBiLv) tcsl,\n";
		// zssl counts the ordered quantity only on rows with ZengSong = 1; every other row adds 0.
		sql = sql + "\tSUM(CASE WHEN xfcp.ZengSong = 1 THEN dianCaiShuLiang ELSE 0 END  * DanWeiBiLv) zssl,\n";
		sql = sql + "\tSUM(xiaoFeiShuLiang  * DanWeiBiLv) xfsl, \n";
		sql = sql + "\tJiBendanWei,\n";
		// jiaGe is shiPinFei per converted unit, so 90 over 3 units gives 30. A zero quantity
		// gives 0 instead of dividing by zero.
		sql = sql + "\tCASE WHEN SUM(xiaoFeiShuLiang * DanWeiBiLv) <> 0 THEN (SUM(shiPinFei) / SUM(xiaoFeiShuLiang * DanWeiBiLv)) ELSE 0 END jiaGe,\n";
		sql = sql + "\tSUM(xfcp.shiPinFei) spf,\n";
		sql = sql + "\tSUM(xfcp.jiaGongFei) jgf,\n";
		sql = sql + "\tSUM(xfcp.shiPinFuWuFei+xfcp.jiaGongFuWuFei) fwf,\n";
		sql = sql + "\tSUM(xfcp.shiPinZheKuoE+xfcp.jiaGongZheKuoE) zke,\n";

		// xj adds shiPinFei, jiaGongFei and both service fees, then subtracts both discounts. The
		// ORDER BY for index 2 repeats this expression.
		sql = sql + "\tSUM(xfcp.shiPinFei + xfcp.jiaGongFei + xfcp.shiPinFuWuFei+xfcp.jiaGongFuWuFei - xfcp.shiPinZheKuoE-xfcp.jiaGongZheKuoE ) xj\n";
		sql = sql + "FROM XiaoFeiCaiPingEx xfcp\n";
		sql = sql + "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
		// Both DATEDIFF results must be non-negative, which keeps YingYeRiQi between the start and
		// end days inclusive. The comparison is by calendar day, so times of day do not matter.
		sql = sql
				+ String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n", 
						sdfDate.format( paraKaiShiShiJian.getValue() ), 
						sdfDate.format( paraJieShuShiJian.getValue() ) );

		
		// Rows with Hide set are dropped unless isShowRealBill is true; ISNULL counts a missing
		// Hide as 0.
		if (!isShowRealBill()) {
			sql = sql + "AND ISNULL(xfd.Hide, 0) = 0\n";
		}

		// getGuoLvHql's fragments begin with " and", so they extend this WHERE clause; the GROUP
		// BY that follows starts on a new line.
		sql = sql + getGuoLvHql();

		sql = sql
				+ "\nGROUP BY xfd.ShopID + '_' + xfd.ShopName, xiaFeiCaiPingID, xiaFeiCaiPingName ,xiaoLei,daLei,JiBendanWei\n";

		// ORDER BY always starts with the shop expression, so the chosen field only orders rows
		// within a shop.
		String strOrderType = "ASC";
		if (cbxOrderType.getSelectedIndex() == 2)
			strOrderType = "DESC";
		
		sql = sql + "ORDER BY xfd.ShopID + '_' + xfd.ShopName";
		if (cbxOrderField.getSelectedIndex() == 0){
			sql = sql + ", xiaFeiCaiPingID ASC\n";
		}
		else if (cbxOrderField.getSelectedIndex() == 1){
			sql = sql + String.format(", SUM(xiaoFeiShuLiang * DanWeiBiLv) %s\n", strOrderType);
		}
		else if (cbxOrderField.getSelectedIndex() == 2){
			sql = sql
					+ String.format(", SUM(xfcp.shiPinFei + xfcp.jiaGongFei + xfcp.shiPinFuWuFei+xfcp.jiaGongFuWuFei - xfcp.shiPinZheKuoE-xfcp.jiaGongZheKuoE ) %s\n", strOrderType);
		}
		
		return sql;
	}

	
	private String getSqlByJiLiang()
	{
		String sql = "";
		sql = sql + "\tSELECT xfd.ShopID + '_' + xfd.ShopName shop, \n";
		sql = sql + "    xiaFeiCaiPingID, \n";
		sql = sql + "\txiaFeiCaiPingName ,\n";
		sql = sql + "\txiaoLei,\n";
		sql = sql + "\tdaLei, \n";
		sql = sql + "\tNoBillingUnit,\n";
		sql = sql + "\tSUM(NoBillingAmount) xfsl\n";
		sql = sql + "FROM XiaoFeiCaiPingEx xfcp\n";
		sql = sql + "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
		sql = sql
				+ String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n", 
						sdfDate.format( paraKaiShiShiJian.getValue() ), 
						sdfDate.format( paraJieShuShiJian.getValue() ) );

		// Only rows with a non-empty NoBillingUnit are counted, and ISNULL makes a null unit
		// compare as empty. NoBillingUnit is also in the GROUP BY, so an item sold in two such
		// units yields two rows.
		sql = sql + "      AND ISNULL(xfcp.NoBillingUnit,'') <> ''\n";

		if (!isShowRealBill()) {
			sql = sql + "AND ISNULL(xfd.Hide, 0) = 0\n";
		}

		sql = sql + getGuoLvHql();

		sql = sql
				+ "\nGROUP BY xiaFeiCaiPingID, xiaFeiCaiPingName ,xiaoLei,daLei,NoBillingUnit,xfd.ShopID + '_' + xfd.ShopName\n";

		String strOrderType = "ASC";
		if (cbxOrderType.getSelectedIndex() == 2)
			strOrderType = "DESC";
		
		sql = sql + "ORDER BY xfd.ShopID + '_' + xfd.ShopName";
		// This mode has no amount column, so index 2 falls through to ordering by item ID, like
		// index 0.
		if( cbxOrderField.getSelectedIndex() == 1 )
			sql = sql + String.format( ", SUM(NoBillingAmount) %s\n", strOrderType );
		else
			sql = sql + ", xiaFeiCaiPingID ASC\n";

		return sql;		
	}
	
	private String getGuoLvHql() {
		String sql = "";
		// A chosen xiaoLei takes precedence. The daLei filter applies only when this list shows
		// its null entry or is empty, because getSelectedItem then returns null.
		String xlName = (String) cbCaiPinXiaoLei.getSelectedItem();
		if (xlName == null) {
			CaiPingDaiLei dl = (CaiPingDaiLei) paraCaiPinDaLei.getValue();
			if (dl != null) {
				sql = String.format(" and daLei = '%s'",
						escapeSqlLiteral(dl.getCaiPingDaiLeiName()));
			}
		} else {
			sql = String.format(" and xiaoLei = '%s'", escapeSqlLiteral(xlName));
		}

		YongCanShiDuan cd = (YongCanShiDuan) paraCanDuan.getValue();
		if (cd != null) {
			sql = sql
					+ String.format(" and xfd.CanDuan = '%s'",
							escapeSqlLiteral(cd.getYongCanShiDuanName()));
		}

		// The %% pairs become literal % wildcards, so the text matches anywhere in the name; "ab"
		// becomes LIKE '%ab%'.
		if( !isNull( tfCaipin.getText() ) ) {
			// 转义单引号，防止输入内容破坏SQL
			sql = sql + String.format( " and xfcp.XiaFeiCaiPingName LIKE '%%%s%%'",
					escapeSqlLiteral( tfCaipin.getText() ) );
		}
		
		String curShop = (String) cbxShops.getSelectedItem();
		if (curShop != null)
			sql = sql + String.format("AND (xfd.ShopID + '_' + xfd.ShopName) = '%s'\n", escapeSqlLiteral(curShop));
		
		return sql;
	}

	/**
	 * Doubles each single quote, so a'b becomes a''b, which SQL reads back as a'b. Null is
	 * returned as null.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
