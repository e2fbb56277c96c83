/*
 * Builds a report of dish order lines on settled bills over a date range, run in one of two modes
 * picked by the index of cbxTongJiFangShi. Index 0 lists quantities and fees. Any other index
 * lists only lines with a no-billing unit. reflash first reloads the staff combo on a background
 * thread and only then calls the base refresh. The column list and SQL for each mode must stay in
 * the same order. A global boolean setting is shared by the checkbox, both SQL builders and the
 * filter. When it is on, the fee mode shows and filters by the marketer, falling back to the
 * orderer, instead of the orderer alone.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.CaiPinReportBase;
import com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng.TiChengMingXi;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * 设置按营销人统计，若设置，营销人一栏展示营销人，若未设置（或营销人为空）展示点菜人
 */
public class DianCaiJiLuMingXi extends CaiPinReportBase {

	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}
	
	/**
	 * Mirrors the global marketer setting. It is reloaded from the setting on each reflash, and
	 * clicking it saves the setting and refreshes the report.
	 */
	private JCheckBox cbxAYXRTJ;
	
	@Override
	public void reflash() {
		// setSelected fires no action event, so loading the value here neither writes the setting
		// back nor starts a second refresh.
		cbxAYXRTJ.setSelected( SpringContextAdapter.getInstance().getQjcsManager().getBoolValue(
				TiChengMingXi.key_SetAnYingXiaoRenTongJi, false) );
		new SwingWorker<Void, Void>(){
			List<String> staffs;
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT StaffName\n";
					sql += "FROM XitongYongHu\n";
					sql += "WHERE Type = 'Staff'\n";
					sql += "ORDER BY StaffID ASC\n";
					// Loads the names of users of type Staff, in StaffID order, for the orderer
					// filter combo.
					staffs = executeSqlRetList(sql);
				}catch( Exception e ){
					logger.error( StackTraceToString.getExceptionTrace(e) );
					// An empty list on failure lets done() rebuild the combo with only the blank
					// entry instead of failing on a null list.
					staffs = new Vector<String>();
				}
				return null;
			}
			
			@Override
			protected void done(){
				// done() runs on the event thread, so the combo can be rebuilt here. The old
				// selection is kept so that a refresh does not clear the user's filter.
				String oldVal = (String)cbxStaff.getSelectedItem();
				cbxStaff.removeAllItems();
				// The leading null entry means "no staff filter"; getGuoLvHql adds no staff clause
				// for it. If the old name is no longer listed, setSelectedItem leaves the
				// selection on this blank entry.
				cbxStaff.addItem(null);
				for( String staff : staffs )
					cbxStaff.addItem(staff);
				cbxStaff.setSelectedItem(oldVal);
				
				// The base refresh is called only after the staff list is rebuilt, so the report
				// runs against the refreshed combo.
				DianCaiJiLuMingXi.super.reflash();
			}
		}.execute();
	}
	
	private JLabel labZengSong;
	/**
	 * Staff filter. It matches the orderer, or the marketer-or-orderer value in fee mode while the
	 * marketer setting is on.
	 */
	private JComboBox cbxStaff;
	private JLabel labTongJiFangShi;
	/**
	 * Index 0 selects the fee mode and index 1 the quantity mode, in the order the two items are
	 * added below.
	 */
	private JComboBox cbxTongJiFangShi;
	protected void createInnerPara(){
		labCaiPinXiaoLei = new JLabel( getMessage("CaiPinXiaoShouMingXi.cpxl") );
		labCaiPinXiaoLei.setHorizontalAlignment(JLabel.RIGHT);
		cbCaiPinXiaoLei = new JComboBox();
		
		labCaiPin = new JLabel( getMessage("CaiPinXiaoShouMingXi.Caipin") );
		labCaiPin.setHorizontalAlignment(JLabel.RIGHT);
		tfCaipin = new JTextField();
		// Selecting all text on focus lets a new dish name replace the old filter instead of being
		// appended to it.
		tfCaipin.addFocusListener(new FocusAdapter(){
			@Override
			public void focusGained(FocusEvent e){
				tfCaipin.selectAll();
			}
		});
		
		labZengSong = new JLabel( getMessage("DianCaiJiLuHuiZong.dianCaiRen") );
		labZengSong.setHorizontalAlignment(JLabel.RIGHT);
		cbxStaff = new JComboBox();
		
		labTongJiFangShi = new JLabel( getMessage("CaiPinXiaoShouMingXi.tjfs") );
		labTongJiFangShi.setHorizontalAlignment(JLabel.RIGHT);
		cbxTongJiFangShi = new JComboBox();
		cbxTongJiFangShi.addItem( getMessage("CaiPinXiaoShouMingXi.ajfdw") );
		cbxTongJiFangShi.addItem( getMessage("CaiPinXiaoShouMingXi.atjdw") );
		
		// Building the checkbox from the action means each click runs SetAnYingXiaoRenTongJi.
		cbxAYXRTJ = new JCheckBox( new SetAnYingXiaoRenTongJi() );
		cbxAYXRTJ.setText( getMessage("TiChengMingXi.ayxrtj") );
		fixSize(cbxAYXRTJ, ParaForInputBase.fixSizeForLable);
	}

	protected void layoutPara( JPanel parasContainer  ){
		// Lays the filters out in three rows, each ended by horizontal glue: categories, dish and
		// staff first, then the period, dates and buttons, then store, mode and the marketer
		// checkbox.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets( new Insets(3, 0, 3, 0) );
		
		pb.add( labCaiPinDaLei );
		pb.add( cbCaiPinDaLei );
		pb.add( labCaiPinXiaoLei );
		pb.add( cbCaiPinXiaoLei );
		pb.add( labCaiPin );
		pb.add( tfCaipin );
		pb.add( labZengSong );
		pb.add( cbxStaff );
		pb.addHorizontalGlue();
		
		pb.addBlankLn();
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(btnHideColSet);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		
		pb.addBlankLn();
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add( labTongJiFangShi );
		pb.add( cbxTongJiFangShi );
		pb.add( cbxAYXRTJ );
		
		pb.doLayout( parasContainer );
		
		// The web parameter list is rebuilt from scratch in its own order. It leaves out the
		// marketer checkbox and the column-setting button.
		parasForWeb.clear();
		parasForWeb.add( new ParaForWeb(labShiJianDuan, cbShiJianDuan) );
		parasForWeb.add( new ParaForWeb(paraKaiShiShiJian) );
		parasForWeb.add( new ParaForWeb(paraJieShuShiJian) );
		parasForWeb.add( new ParaForWeb(labChainStore, cbChainStore) );
		parasForWeb.add( new ParaForWeb(labCaiPinDaLei, cbCaiPinDaLei, CmbType.CP_DA_LEI) );
		parasForWeb.add( new ParaForWeb(labCaiPinXiaoLei, cbCaiPinXiaoLei, CmbType.CP_XIAO_LEI) );
		parasForWeb.add( new ParaForWeb(labCaiPin, tfCaipin) );
		parasForWeb.add( new ParaForWeb(labZengSong, cbxStaff) );
		parasForWeb.add( new ParaForWeb(labTongJiFangShi, cbxTongJiFangShi) );
		parasForWeb.add( new ParaForWeb(btnShaXin) );
	}
	
	/**
	 * 标题信息
	 */
	protected void initTitleInfo(){
		titleInfo.clear();
		titleInfo.add( new Object[]{getMessage("DianCaiJiLuMingXi.saveName"), 14});
		// The title line uses the tongJiRiQi parameter declared in initParaInfo.
		titleInfo.add( new Object[]{ "$P{tongJiRiQi}", 9 } );
	}
	
	protected List<ColInfo> initColInfo( Boolean modInnerPara ){
		if( cbxTongJiFangShi.getSelectedIndex() == 0 )
			return initColInfoByJiFei(modInnerPara);
		return initColInfoByJiLiang(modInnerPara);
	}
	
	private List<ColInfo> initColInfoByJiFei( Boolean modInnerPara ){
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Integer division by 14 can leave a remainder. xiaoJi picks it up because its width is
		// computed from the total width rather than from comWidth.
		int comWidth = (A4_LAN_COL_WIDTH-200)/14; 
		// These 16 entries follow the same order as the 16 items selected by getSqlByJiFei, from
		// shop name through subtotal.
		colsTmp.add( new ColInfo("fdmc", "", comWidth, String.class) );
		colsTmp.add( new ColInfo("dianCaiRen", "", comWidth, String.class) );
		colsTmp.add( new ColInfo("caiMing", "", 100, String.class) );
		colsTmp.add( new ColInfo("danHao", "", 100, String.class) );
		colsTmp.add( new ColInfo("fangTai", "", comWidth, String.class) );
		colsTmp.add( new ColInfo("zengSong", "", comWidth, String.class) );
		colsTmp.add( new ColInfo("dianCaiShuLiang", "", comWidth, BigDecimal.class) );
		colsTmp.add( new ColInfo("tuiCaiShuLiang", "", comWidth, BigDecimal.class) );
		colsTmp.add( new ColInfo("xiaoFeiShuLiang", "", comWidth, BigDecimal.class) );
		colsTmp.add( new ColInfo("danWei", "", comWidth, String.class) );
		colsTmp.add( new ColInfo("danJia", "", comWidth, BigDecimal.class) );
		colsTmp.add( new ColInfo("xiaoFeiE", "", comWidth, BigDecimal.class) );
		colsTmp.add( new ColInfo("zuoFaFuJiaFei", "", comWidth, BigDecimal.class) );
		colsTmp.add( new ColInfo("fuWuFei", "", comWidth, BigDecimal.class) );
		colsTmp.add( new ColInfo("zheKouE", "", comWidth, BigDecimal.class) );
		colsTmp.add( new ColInfo( "xiaoJi", "", A4_LAN_COL_WIDTH-200-comWidth*12, BigDecimal.class) );
		
		for( ColInfo c : colsTmp ){
			c.dspName = getMessage( String.format("CaiPinXiaoShouMingXi.%s", c.name) );
		}
		// The three quantity columns are grouped under one shared heading. This grouping is reset
		// only when modInnerPara is set.
		if( modInnerPara ){
			combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("dianCaiShuLiang");
			set.add("tuiCaiShuLiang");
			set.add("xiaoFeiShuLiang");
			combinColInfo.put( getMessage("CaiPinXiaoShouMingXi.shuliang"), set );
		}
		
		return colsTmp;
	}
	
	private List<ColInfo> initColInfoByJiLiang( Boolean modInnerPara ){
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The last column's width is computed from the full width, so it absorbs what the adjusted
		// widths before it leave over.
		int comWidth = A4_PAR_COL_WIDTH/8; 
		colsTmp.add( new ColInfo("fdmc", "", comWidth-30, String.class) );
		colsTmp.add( new ColInfo("dianCaiRen", "", comWidth-30, String.class) );
		colsTmp.add( new ColInfo("caiMing", "", comWidth+30+40, String.class) );
		colsTmp.add( new ColInfo("danHao", "", comWidth, String.class) );
		colsTmp.add( new ColInfo("fangTai", "", comWidth, String.class) );
		colsTmp.add( new ColInfo("zengSong", "", comWidth-40, String.class) );

		colsTmp.add( new ColInfo("danWei", "", comWidth-20, String.class) );
		colsTmp.add( new ColInfo("xiaoFeiShuLiang", "", A4_PAR_COL_WIDTH-comWidth*6+20, BigDecimal.class) );

		for( ColInfo c : colsTmp ){
			c.dspName = getMessage( String.format("CaiPinXiaoShouMingXi.%s", c.name) );
		}
		// The quantity mode has no grouped heading, so any grouping left from the fee mode is
		// cleared every time.
		combinColInfo.clear();
		
		return colsTmp;
	}

	/**
	 * 参数信息
	 */
	protected void initParaInfo(){
		paraInfos.clear();
		paraInfos.add( new ParaInfo("tongJiRiQi", String.class) );
	}

	/**
	 * 生成的文件名
	 */
	protected String getReportSaveName(){
		// Joins the report name with the start and end dates and then removes every hyphen,
		// including any in the localized name.
		return String.format("%s_%s_%s", getMessage("DianCaiJiLuMingXi.saveName"), 
				sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).
				replace("-", "");
	}
	
	@Override
	protected String getSqlForDataSource(){
		if( cbxTongJiFangShi.getSelectedIndex() == 0 )
			return getSqlByJiFei();
		return getSqlByJiLiang();
	}
	

	/**
	 * 按营销人统计，若设置，营销人一栏展示营销人，若未设置（或营销人为空）展示点菜人 
	 */
	private String getSqlByJiFei(){
		// When the setting is on, the orderer column shows YeWuYuan and falls back to DianCaiRen
		// when it is null. The ORDER BY below uses the same expression, so rows group by the name
		// shown.
		Boolean anYXRTJ = SpringContextAdapter.getInstance().getQjcsManager().getBoolValue(
				TiChengMingXi.key_SetAnYingXiaoRenTongJi, false);
		String sql = "";
		sql += "SELECT xfd.ShopName\n";
		if( anYXRTJ )
			sql += "    ,ISNULL(xfd.YeWuYuan,xfcp.DianCaiRen)  DianCaiRen\n";
		else
			sql += "	,xfcp.DianCaiRen\n";
		sql += "	,xfcp.XiaFeiCaiPingName\n";
		// When real bills are hidden, the displayed bill number is falseID where present, and rows
		// flagged Hide are excluded further down.
		if( isShowRealBill() )
			sql += "	,xfd.XiaoFeiDanId\n";
		else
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
		// The service fee is zeroed for a whole bill once its MianDiaoFuWuFei is above 0. The same
		// CASE is repeated inside xj so that the subtotal agrees with fwf.
		sql += "	,(CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END) fwf\n";
		sql += "	,(xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE) zk\n";
		// Subtotal = food fee + processing fee + service fee − discount. For example, 50 + 10 + 6
		// − 5 gives 61, or 55 when the bill's service fee is waived.
		sql += "	,(xfcp.ShiPinFei + xfcp.JiaGongFei + (CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END) - (xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE)) xj\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// The two DATEDIFF tests keep business days from the start date through the end date
		// inclusive. Only bills in state 'YJZ' are kept.
		sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
				sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
		
		sql += sqlHelper.addShopFillterSql("xfd");
		if ( ! isShowRealBill() )
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		// Every filter clause starts with " and", so it can follow the WHERE clause before ORDER
		// BY is appended.
		sql += getGuoLvHql();
		
		if( anYXRTJ )
			sql += "ORDER BY ISNULL(xfd.YeWuYuan,xfcp.dianCaiRen) ASC\n";
		else
			sql += "ORDER BY xfcp.DianCaiRen ASC\n";
		sql += "         ,xfd.XiaoFeiDanId ASC\n";
		return sql;
	}
	
	/**
	 * 按点菜量统计
	 */
	private String getSqlByJiLiang(){
		// These 8 columns map by position to initColInfoByJiLiang. The orderer is always shown
		// here, and getGuoLvHql filters by the orderer in this mode.
		String sql = "";
		sql += "SELECT xfd.ShopName\n";
		sql += "	,xfcp.DianCaiRen\n";
		
		sql += "	,xfcp.XiaFeiCaiPingName\n";
		if( isShowRealBill() )
			sql += "	,xfd.XiaoFeiDanId\n";
		else
			sql += "	,ISNULL(xfd.falseID, xfd.XiaoFeiDanId) AS showID\n";
		sql += "	,xfd.TaiMing\n";
		sql += "	,CASE WHEN xfcp.ZengSong = 1 THEN 'Y' ELSE 'N' END zs\n";
		sql += "	,xfcp.NoBillingUnit\n";
		sql += "	,xfcp.NoBillingAmount\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
				sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
		// Keeps only lines whose no-billing unit is neither null nor empty. Those lines supply the
		// unit and quantity columns.
		sql += "      AND ISNULL(xfcp.NoBillingUnit,'') <> ''\n";

		sql += sqlHelper.addShopFillterSql("xfd");
		if ( ! isShowRealBill() )
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		sql += getGuoLvHql();
		
		sql += "ORDER BY xfcp.DianCaiRen ASC\n";
		sql += "         ,xfd.XiaoFeiDanId ASC\n";
		return sql;
	}
	
	/**
	 * Reads the setting itself, so the staff clause matches whatever the SQL builders read from
	 * the same setting.
	 */
	private String getGuoLvHql(){
		Boolean anYXRTJ = SpringContextAdapter.getInstance().getQjcsManager().getBoolValue(
				TiChengMingXi.key_SetAnYingXiaoRenTongJi, false);
		String sql = "";
		
		String xlName = (String)cbCaiPinXiaoLei.getSelectedItem();
		// A selected subcategory takes precedence, and the major category is used only when no
		// subcategory is chosen. Single quotes are doubled, so a'b becomes 'a''b'.
		if( isNull(xlName) ){
			String dlName = (String)cbCaiPinDaLei.getSelectedItem();
			if( ! isNull(dlName) )
				sql = String.format(" and daLei = '%s'", dlName.replace("'", "''"));
		}else
			sql = String.format(" and xiaoLei = '%s'", xlName.replace("'", "''"));
		
		if( ! isNull( tfCaipin.getText() ) )
			sql += String.format( " and xfcp.XiaFeiCaiPingName LIKE '%%%s%%'", tfCaipin.getText().replace("'", "''") );
		
		String staff = (String)cbxStaff.getSelectedItem();
		if( ! isNull(staff) ){
			// Only the fee mode shows the marketer column, so only that mode filters on the same
			// marketer-or-orderer expression.
			if( anYXRTJ && cbxTongJiFangShi.getSelectedIndex() == 0 )
				sql += String.format(" and ISNULL(xfd.YeWuYuan,xfcp.DianCaiRen) = '%s'\n", staff.replace("'", "''"));
			else
				sql += String.format(" and xfcp.DianCaiRen = '%s'\n", staff.replace("'", "''"));
		}
		
		return sql;
	}
	
	@Override
	protected List<Object[]> convertData( List<Object[]> data ){
		// The zengSong column is found by name, so the code does not depend on its position. It is
		// at index 5 in both column lists. If the column is not found, the index stays 0.
		int colIdx = 0;
		for( int i = 0; i < colInfos.size(); i++ ){
			ColInfo c = colInfos.get(i);
			if( c.name.equals("zengSong") ){
				colIdx = i;
				break;
			}
		}

		// With the global serial-number setting on, the row index is taken as one less than the
		// position found in colInfos.
		if( QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HouTaiBaoBiaoJiaXuHao, false)  )
			colIdx--;
		
		for( Object[] row : data ){
			String str = (String)row[colIdx];
			// The SQL emits 'Y' or 'N'. Null or 'N' becomes the localized NO, and anything else
			// becomes YES.
			if( str == null || str.equals("N") )
				row[colIdx] = getMessage("NO");
			else
				row[colIdx] = getMessage("YES");
		}
		return data;
	}
	
	public class SetAnYingXiaoRenTongJi extends AbstractAction{
		public void actionPerformed(ActionEvent e){
			QJCSManager qjcsMgr = SpringContextAdapter.getInstance().getQjcsManager();
			// The SQL builders read the stored setting, not the checkbox. The setting must
			// therefore be saved before reflashReport runs.
			qjcsMgr.setBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, cbxAYXRTJ.isSelected());
			reflashReport();
		}
	}
	
}
