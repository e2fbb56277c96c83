/*
 * Builds a yearly summary report whose columns, data query and total row all follow the content
 * the user picks: income by department or dish category, income by payment method, or both.
 * createComPara creates the year and content pickers. reflash refills the content picker, and its
 * listener sets the two flags that initColInfo reads to build the column list. When initColInfo
 * runs with modInnerPara true, it also stores the name lists and header groups.
 * getSqlForDataSource turns those stored lists into one grouped query per business day, and
 * setReportVariables and setReportSummary add a row counter and a totals band to the Jasper
 * design.
 */
package com.bralarel.client.BaoBiaoGuanLi.yybb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.CalculationEnum;
import net.sf.jasperreports.engine.type.SplitTypeEnum;

/**
 * Subclasses must supply the first column's header through getFirstColName. They can replace any
 * SQL fragment (first column, base fields, end fields, extra joins, filter, grouping) by
 * overriding the matching protected hook.
 */
public abstract class ReportSummary extends DynamicReportBase
{
	
	/**
	 * Four-digit year text, set from the clock in createComPara and later by the year combo's
	 * listener. getFilter parses it with Integer.valueOf, so it must stay numeric.
	 */
	protected String				year;								 // 当前年
	protected JLabel				yearLbl;							 // 年
	protected JComboBox				yearOpertion;						//年选择

	protected JLabel				contentDspLbl;						 // 对象相关的Lbl，如：菜品大类 人数分布...
	/**
	 * Its selection drives isCheckedDtNames and isCheckedPayName through the listener installed in
	 * refreshOpertion. Those flags decide which column groups initColInfo builds.
	 */
	protected JComboBox				opertion;							 // 要统计的内容：大类,支付方式等...

	@Override
	protected void layoutPara( JPanel panel )
	{
		// l1 and l3 are left empty and fixed to label size, so they act as spacers before the two
		// buttons on the first row.
		JLabel l1 = new JLabel( );
		JLabel l3 = new JLabel( );

		fixSize( l1, ParaForInputBase.fixSizeForLable );
		fixSize( l3, ParaForInputBase.fixSizeForLable );

		PanelBuilder pb = new PanelBuilder( );
		pb.setInsets( new Insets( 3, 0, 3, 0 ) );
		//第一行
		pb.add( labChainStore );
		pb.add( cbChainStore );
		pb.add( contentDspLbl );
		pb.add( opertion );
		pb.add( l1 );
		pb.add(btnHideColSet);
		pb.add( l3) ;
		pb.add( btnShaXin );
		
		pb.addHorizontalGlue( );
		//第二行
		pb.addBlankLn( );
		pb.add( yearLbl );//年
		pb.add( yearOpertion );
		pb.add( labTime );
		pb.add( cbTime );
		pb.add( beginTimeLbl );
		pb.add( beginTimeSpin );
		pb.add( endTimeLbl );
		pb.add( endTimeSpin);
		pb.doLayout( panel );

		// The list is cleared first so that after each layout it holds exactly these four entries;
		// the time-range controls are not among them.
		parasForWeb.clear( );
		parasForWeb.add( new ParaForWeb( labChainStore, cbChainStore ) );
		parasForWeb.add( new ParaForWeb( contentDspLbl, opertion ) );
		parasForWeb.add( new ParaForWeb( yearLbl, yearOpertion ) );
		parasForWeb.add( new ParaForWeb( btnShaXin ) );
	}

	@Override
	protected void setReportSummary( net.sf.jasperreports.engine.design.JasperDesign jasperDesign, java.util.List<ColInfo> cols,
			final String strSummaryCol )
	{
		// 总计
		JRDesignBand band = new JRDesignBand( );
		// A single 20-pixel summary band with one text cell per visible column, placed side by
		// side.
		band.setHeight( 20 );
		band.setSplitType( SplitTypeEnum.STRETCH );
		jasperDesign.setSummary( band );
		// curX advances only for visible columns, so hidden ones leave no gap. With widths 60, 0
		// and 45, the third cell starts at x = 60.
		int curX = 0;
		ColInfo cTmp;
		String preColName;

		for ( int i = 0; i < cols.size( ); i++ )
		{
			cTmp = cols.get( i );
			if ( cTmp.width == 0 ) //隐藏掉这个字段
			{
				continue;
			}

			String name = cTmp.name;
			Class classInfo = cTmp.classInfo;

			JRDesignTextField text = new JRDesignTextField( );
			JRDesignExpression expression = new JRDesignExpression( );
			// Non-text columns flagged for a summary show the report variable named after the
			// column with the suffix _1. Any other column gets an empty expression unless it is
			// the first one.
			if( !classInfo.equals( String.class ) && cTmp.hasSummary )
			{
				if( name.equals( "comsuePer" ) )
				{
					// Per-person spend is recomputed from the totals rather than summed. With
					// peopleNum_1 = 4 and imcome_1 = 300 the cell shows 75, and a zero head count
					// shows 0 instead of dividing.
					expression.setText( String.format( "$V{%s_1} == 0 ? 0 : $V{%s_1}/$V{%s_1}", "peopleNum", "imcome", "peopleNum" ) );
				}
				else
				{
					expression.setText( String.format( "$V{%s_1}", name ) );
				}
				if( classInfo.equals( BigDecimal.class ) )
				{
					text.setPattern( "###0.00" );
				}
			}
			else if( i == 0 )
			{
				// For the subtotal key, the cell shows the value of the field just before this
				// column in colInfos, followed by the localized subtotal text. If this column is
				// the first in colInfos, preColName stays null and the cell gets no text.
				if( strSummaryCol.equals( "XiaoJi" ) )
				{
					preColName = null;
					for ( ColInfo cTmpTmp : colInfos )
					{
						if( cTmpTmp.name.equals( cTmp.name ) )
						{
							break;
						}

						preColName = cTmpTmp.name;
					}
					if( preColName != null )
					{
						expression.setText( String.format( "($F{%s} == null ? \"\" : $F{%s}) + \"%s\"", preColName, preColName, getMessage( strSummaryCol ) ) );
					}
				}
				else
				{
					// Any other key is shown as the localized text placed in a string literal.
					expression.setText( String.format( "\"%s\"", getMessage( strSummaryCol ) ) );
				}
			}

			text.setExpression( expression );
			text.setX( curX );
			text.setY( 0 );
			text.setWidth( cTmp.width );
			curX += cTmp.width;
			text.setHeight( 20 );

			setBorderForText( text );

			band.addElement( text );
		}
	}

	@Override
	protected void setReportVariables( net.sf.jasperreports.engine.design.JasperDesign jasperDesign, java.util.List<ColInfo> cols )
	{
		// Keeps the variables the base class defines and adds one more, named index.
		super.setReportVariables( jasperDesign, cols );

		JRDesignVariable variable = new JRDesignVariable( );
		variable.setName( String.format( "%s", "index" ) );
		variable.setValueClass( Integer.class );
		// COUNT over an expression that never yields null counts every row processed, so index
		// ends up as the row count. Integer.valueOf is reached through the variable reference.
		variable.setCalculation( CalculationEnum.COUNT );
		JRDesignExpression expression = new JRDesignExpression( );
		expression.setValueClass( Integer.class );
		expression.setText( String.format( "$V{%s}.valueOf( 1 )", "index" ) );

		variable.setExpression( expression );
		try
		{
			jasperDesign.addVariable( variable );
		}
		catch (JRException e)
		{
			// If the design rejects the variable, for example because the name is already taken,
			// the error is logged and the design carries on without it.
			logger.error( StackTraceToString.getExceptionTrace( e ) );
		}
	}

	/**
	 * These name lists are written by initColInfo only when it runs with modInnerPara true, and
	 * getSqlForDataSource reads them. The query therefore follows the last committed column
	 * layout. cpNames and cpxlNames are read only when showCpNames is set.
	 */
	protected java.util.List<String>	dtNames		= null;
	protected java.util.List<String>	payNames	= null;
	protected java.util.List<String>	payNameSSs	= null;
	protected java.util.List<String>	payNameXss	= null;
	protected java.util.List<String>	cpNames		= null;
	protected java.util.List<String>	cpxlNames	= null;

	@Override
	protected java.util.List<ColInfo> initColInfo( Boolean modInnerPara )
	{
		java.util.List<ColInfo> colsTmp = new Vector<ColInfo>( );

		List<String> dtNamesTmp = null;
		List<String> payNamesTmp = null;
		List<String> payNameSSsTmp = null;
		List<String> payNameXssTmp = null;
		String sql = "";

		// Names are loaded only when the content choice includes this group. A null list later
		// drops the whole income block, from the per-name columns through imcome.
		if ( isCheckedDtNames )
		{
			dtNamesTmp = sqlHelper.getBuMengDaLeiNames( );
		}

		if ( isCheckedPayName )
		{
			sql = "\n";
			sql += "SELECT zffs.ZhiFuFangShiName\n";
			sql += "       ,ISNULL(zffs.NoRealIncome,0) NoRealIncome\n";
			sql += String.format( "FROM %s zffs\n", sqlHelper.getSqlZhiFuFangShi( ) );
			sql += "ORDER BY ISNULL(zffs.NoRealIncome,0), zffs.ZhiFuFangShiID ASC\n";

			// Each row carries the payment name at index 0 and a Byte flag at index 1.
			List<Object[]> zffsInfos = sqlHelper.getZhiFuFangShi();
			payNamesTmp = new Vector<String>( );
			payNameSSsTmp = new Vector<String>( );
			payNameXssTmp = new Vector<String>( );
			String name;
			for ( Object[] v : zffsInfos )
			{
				name = (String) v[0];
				payNamesTmp.add( name );
				// Flag value 1 puts the name in payNameXssTmp, and any other value puts it in
				// payNameSSsTmp. Every name also goes to payNamesTmp in row order.
				if ( ((Byte) v[1]).byteValue( ) == 1 )
				{
					payNameXssTmp.add( name );
				}
				else
				{
					payNameSSsTmp.add( name );
				}
			}
		}

		colsTmp.clear( );
		// Default column width. A configured value replaces it only for BillReport instances, and
		// only when the setting is present; the lookup falls back to -1 otherwise.
		int width = 45;
		int zdyWidth = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_LMDZ, -1);
		if(zdyWidth != -1 && this instanceof BillReport)
		{
			width =zdyWidth;
		}

		// 第一列
		colsTmp.add( new ColInfo( "firstCol", getFirstColName( ), 60, String.class ) );

		// 统计+比较
		colsTmp.add( new ColInfo( "billNum", getMessage( "YueBaoBiao.bs" ), width, Integer.class ) );
		colsTmp.add( new ColInfo( "peopleNum", getMessage( "YueBaoBiao.rs" ), width, Integer.class ) );
		colsTmp.add( new ColInfo( "comsuePer", getMessage( "YueBaoBiao.rjxf" ), width, BigDecimal.class ) );

		// 收入
		if( dtNamesTmp != null )
		{

			for ( String dt : dtNamesTmp )
			{
				// Width scales with the name's length. A 10-character name gets multiplier 3, so
				// 45 × 3 = 135.
				colsTmp.add( new ColInfo( String.format( "dt_%s", dt ), dt, width * getColLenByName( dt ), BigDecimal.class ) );
			}
			colsTmp.add( new ColInfo( "allDt", getMessage( "XiaoJi" ), width, BigDecimal.class ) );

			colsTmp.add( new ColInfo( "service", getMessage( "YueBaoBiao.fwf" ), width, BigDecimal.class ) );
			colsTmp.add( new ColInfo( "odd", getMessage( "YueBaoBiao.lt" ), width, BigDecimal.class ) );
			colsTmp.add( new ColInfo( "tax", getMessage( "DayReport.sf" ), width, BigDecimal.class ) );
			colsTmp.add( new ColInfo( "statetax", getMessage( "DayReport.gsf" ), width, BigDecimal.class ) );
			colsTmp.add( new ColInfo( "discount", getMessage( "YueBaoBiao.zk" ), width, BigDecimal.class ) );
			colsTmp.add( new ColInfo( "zjxfc",    getMessage( "DayReport.zjxfc" ), width, BigDecimal.class));
			colsTmp.add( new ColInfo( "weiShu", getMessage( "YueBaoBiao.weiShu" ), width, BigDecimal.class ) );
			colsTmp.add( new ColInfo( "duoshoujine", getMessage( "YueBaoBiao.duoshoujine" ), width, BigDecimal.class ) );
			colsTmp.add( new ColInfo( "shaoshoujine", getMessage( "YueBaoBiao.shaoshoujine" ), width, BigDecimal.class ) );
			colsTmp.add( new ColInfo( "JiShiJinE", getMessage( "YueBaoBiao.jiShiFeiYong" ), width, BigDecimal.class ) );
			colsTmp.add( new ColInfo( "imcome", getMessage( "YueBaoBiao.srhj" ), width, BigDecimal.class ) );
		}

		colsTmp.add( new ColInfo( "gift", getMessage( "YueBaoBiao.zsje" ), width, BigDecimal.class ) );
		colsTmp.add( new ColInfo( "cancle", getMessage( "YueBaoBiao.tcje" ), width, BigDecimal.class ) );

		// 支付
		if( payNamesTmp != null )
		{
			// When flag-1 payments exist, the columns form two blocks, each with its own subtotal,
			// then a grand total. For example, SS names [A, B] and Xs name [C] give pay_A, pay_B,
			// SSallPay, pay_C, XSallPay, allPay.
			if ( !payNameXssTmp.isEmpty( ) )
			{
				for ( String pay : payNameSSsTmp )
				{// 实收收入
					
					colsTmp.add( new ColInfo( String.format( "pay_%s", pay ), pay,
							width * getColLenByName( pay ), BigDecimal.class ) );
				}
				if ( !payNameSSsTmp.isEmpty( ) )
				{
					colsTmp.add( new ColInfo( "SSallPay", getMessage( "XiaoJi" ), width, BigDecimal.class ) );
				}
				for ( String pay : payNameXssTmp )
				{// 虚收收入

					colsTmp.add( new ColInfo( String.format( "pay_%s", pay ), pay, 
							width * getColLenByName( pay ), BigDecimal.class ) );
				}
				if ( !payNameXssTmp.isEmpty( ) )
				{
					colsTmp.add( new ColInfo( "XSallPay", getMessage( "XiaoJi" ), width, BigDecimal.class ) );
				}
				colsTmp.add( new ColInfo( "allPay", getMessage( "XiaoJi" ), width, BigDecimal.class ) );
			}
			else
			{
				// With no flag-1 payments, all payment columns are followed by a single total.
				for ( String pay : payNamesTmp )
				{
					colsTmp.add( new ColInfo( String.format( "pay_%s", pay ), pay,
							width * getColLenByName( pay ), BigDecimal.class ) );
				}
				colsTmp.add( new ColInfo( "allPay", getMessage( "XiaoJi" ), width, BigDecimal.class ) );
			}
		}

		// 组合
		if ( modInnerPara )
		{
			// With modInnerPara false, the method only returns the columns and leaves these fields
			// and the header groups untouched.
			dtNames = dtNamesTmp;
			payNames = payNamesTmp;
			payNameXss = payNameXssTmp;
			payNameSSs = payNameSSsTmp;

			// combinColInfo maps a group header to the set of column names it spans. It is cleared
			// so groups from an earlier content choice do not linger.
			combinColInfo.clear( );

			if( dtNamesTmp != null )
			{
				Set<String> set = new HashSet<String>( );
				for ( String dt : dtNamesTmp )
				{
					set.add( String.format( "dt_%s", dt ) );
				}
				set.add( "allDt" );

				String title = "";
				// The title follows the same switch that chooses between department and
				// dish-category grouping in the query.
				if( getQjcsManager().getBoolValue( QJCSManager.g_ShowLiRunBuMen ) )
				{
					title = getMessage( "YueBaoBiao.bmsytj" );
				}
				else
				{
					title = getMessage( "YueBaoBiao.clsytj" );
				}
				
				combinColInfo.put( title, set );
			}

			if( payNamesTmp != null )
			{
				if ( payNameXssTmp.isEmpty( ) )
				{
					Set<String> set = new HashSet<String>( );
					for ( String pay : payNamesTmp )
					{
						set.add( String.format( "pay_%s", pay ) );
					}
					set.add( "allPay" );

					combinColInfo.put( getMessage( "YueBaoBiao.zffs" ), set );
				}
				else
				{
					Set<String> setSs = new HashSet<String>( );
					Set<String> setXs = new HashSet<String>( );

					for ( String pay : payNameSSs )
					{
						setSs.add( String.format( "pay_%s", pay ) );
						// Adding the subtotal inside the loop is harmless because the set keeps it
						// once. It joins the group only when at least one name exists, which
						// matches the columns added above.
						setSs.add( "SSallPay" );
					}
					for ( String pay : payNameXss )
					{
						setXs.add( String.format( "pay_%s", pay ) );
						setXs.add( "XSallPay" );
					}

					combinColInfo.put( getMessage( "YueBaoBiao.zffsss" ), setSs );
					combinColInfo.put( getMessage( "YueBaoBiao.zffsxs" ), setXs );
				}
			}
		}

		return colsTmp;
	}

	protected abstract String getFirstColName( );

	// Doubles single quotes so a name can sit inside a SQL string literal
	private static String escapeSqlLiteral( String value )
	{
		return value == null ? null : value.replace( "'", "''" );
	}

	@Override
	protected String getSqlForDataSource( )
	{
		// Generated columns are aliased by list position (bm_0, zf_0, cp_0 …) rather than by name.
		// The names themselves appear only as quoted literals in the CASE conditions of the
		// derived tables.
		String sql = "\n";

		sql += "SELECT  \n";
		sql += firstColSql(); 
		sql += getBaseField( );
		if(showCpNames){
			if ( cpNames != null ){
				for(int i = 0 ; i < cpNames.size(); i++){
					String cp = String.format( "%d", i );
					sql += String.format( ",ISNULL( SUM(cp.[cp_%s]), 0 )  'cp_%s' \n", cp.replace( " ", "" ), cp.replace( " ", "" ));
				}
			}
			if ( cpxlNames != null ){
				for(int i = 0 ; i < cpxlNames.size(); i++){
					String cpxl = String.format( "%d", i );
					sql += String.format( ",ISNULL( SUM(cp.[cpxl_%s]), 0 )  'cpxl_%s' \n", cpxl.replace( " ", "" ), cpxl.replace( " ", "" ));
				}
			}
		}

		if( dtNames != null )
		{
			for(int i = 0 ; i < dtNames.size(); i++)
			{
				String dt = String.format( "%d", i );
				// Each department or category column adds the food fee from cp to the processing
				// fee from jgf for the same position.
				sql += String.format( "       ,ISNULL( SUM(cp.[bm_%s]), 0 ) + ISNULL( SUM(jgf.bm_%s), 0 ) 'bm_%s'\n", dt.replace( " ", "" ), dt.replace( " ", "" ), dt.replace( " ", "" ));
			}
			sql += "       ,ISNULL( SUM(cp.xfhj), 0 ) + ISNULL( SUM(jgf.xfhj), 0 ) xfhj\n";


			sql += "       ,ISNULL( SUM(xfd.FuWuFei), 0 ) fwf\n";
			sql += "       ,ISNULL( SUM(xfd.LingTou), 0 ) lt\n";
			sql += "       ,ISNULL( SUM(xfd.Tax), 0 ) sf\n";
			sql += "       ,ISNULL( SUM(xfd.StateTax), 0 ) gsf\n";


			// The discount sum is negated so it appears as a deduction.
			sql += "       ,-1 * ISNULL( SUM(ZheKouE), 0 ) zk\n";
			sql += "       ,ISNULL(SUM( ZuiDiXiaoFeiCha), 0 ) ZuiDiXiaoFeiCha\n";
			sql += "       ,SUM(WeiShu) weiShu\n";
			// Overpaid and underpaid amounts are split. Paying 105 against 100 due adds 5 to dsje,
			// and paying 95 adds -5 to shaosje.
			sql += "       ,SUM(CASE WHEN ShiShouJinE > YingShouJinE THEN ShiShouJinE - YingShouJinE ELSE 0 END) dsje\n";
			sql += "       ,SUM(CASE WHEN ShiShouJinE < YingShouJinE THEN ShiShouJinE - YingShouJinE ELSE 0 END) shaosje\n";
			sql += "       ,ISNULL( SUM(xfd.JiShiJinE), 0 ) jsfy\n";
			sql += "       ,ISNULL( SUM(xfd.ShiShouJinE), 0 ) sy\n";
		}

		sql += "       ,ISNULL( SUM(xfd.ZengSongJInE), 0 ) zsje\n";
		sql += "       ,ISNULL( SUM(xfd.TuiCaiJinE), 0 ) tcje       \n";

		if( payNames != null )
		{
			if( !payNameXss.isEmpty( ) )
			{
				for(int i = 0 ; i < payNameSSs.size(); i++)
				{
					String pay = String.format( "%d", i );
					sql += String.format( "       ,ISNULL( SUM(zffs.[zf_%s]), 0 ) 'zf_%s'\n", pay.replace( " ", "" ), pay.replace( " ", "" ));
				}
				if( !payNameSSs.isEmpty( ) )
				{
					sql += "       ,ISNULL( SUM(zffs.sssrhj), 0 ) sssrhj\n";
				}
				for(int i = 0 ; i < payNameXss.size(); i++)
				{
					// Flag-1 positions continue after the others. With two SS names and one Xs
					// name, the columns are zf_0, zf_1, sssrhj, zf_2, xssrhj, srhj.
					String pay = String.format( "%d", i+payNameSSs.size() );
					sql += String.format( "       ,ISNULL( SUM(zffs.[zf_%s]), 0 ) 'zf_%s'\n", pay.replace( " ", "" ), pay.replace( " ", "" ));
				}
				if( !payNameXss.isEmpty( ) )
				{
					sql += "       ,ISNULL( SUM(zffs.xssrhj), 0 ) xssrhj\n";
				}
				sql += "       ,ISNULL( SUM(zffs.srhj), 0 ) srhj\n";
			}
			else
			{
				for(int i = 0 ; i < payNames.size(); i++)
				{
					String pay = String.format( "%d", i );
					sql += String.format( "       ,ISNULL( SUM(zffs.[zf_%s]), 0 ) 'zf_%s'\n", pay.replace( " ", "" ), pay.replace( " ", "" ));
				}
				sql += "       ,ISNULL( SUM(zffs.srhj), 0 ) srhj\n";
			}
		}

		sql += getEndField( );
		sql += "FROM XiaoFeiDanEx xfd\n";
		if( dtNames != null )
		{
			// Derived table cp holds, per bill, the food fees of non-gift dish rows summed per
			// department or per dish category, as chosen by g_ShowLiRunBuMen, plus their total
			// xfhj.
			sql += "LEFT JOIN (SELECT xfd_cp.PID\n";
			for(int i = 0 ; i < dtNames.size(); i++)
			{
				String dt = String.format( "%d", i );
				if( getQjcsManager().getBoolValue( QJCSManager.g_ShowLiRunBuMen ) )
				{
					sql += String.format( "\t\t              ,SUM(CASE WHEN xfcp.BuMen = '%s' THEN xfcp.ShiPinFei ELSE 0 END) 'bm_%s' \n", escapeSqlLiteral( dtNames.get( i ) ), dt.replace( " ", "" ) );
				}
				else
				{
					sql += String.format( "\t\t              ,SUM(CASE WHEN xfcp.DaLei = '%s' THEN xfcp.ShiPinFei ELSE 0 END) 'bm_%s' \n", escapeSqlLiteral( dtNames.get( i ) ), dt.replace( " ", "" ) );
				}
			}
			if(showCpNames){
				if ( cpNames != null ){
					for(int i = 0 ; i < cpNames.size(); i++){
						String cp = String.format( "%d", i );
						sql += String.format( ",SUM(CASE WHEN xfcp.XiaFeiCaiPingName = '%s' THEN ShiPinFei ELSE 0 END) 'cp_%s'\n", escapeSqlLiteral( cpNames.get( i ) ), cp.replace( " ", "" ) );
					}
				}
				if ( cpxlNames != null ){
					for(int i = 0 ; i < cpxlNames.size(); i++){
						String cpxl = String.format( "%d", i );
						sql += String.format( ",SUM(CASE WHEN xfcp.XiaoLei  = '%s' THEN ShiPinFei ELSE 0 END) 'cpxl_%s' \n", escapeSqlLiteral( cpxlNames.get( i ) ), cpxl.replace( " ", "" ) );
					}
				}
			}

			sql += "\t\t              ,SUM(ISNULL(xfcp.ShiPinFei, 0)) xfhj\n";
			// The arguments are ignored here, and the call returns the plain table name.
			String xfcpTable = getXiaoFeiCaiPingEx("\t\t            ", "PID", "BuMen", "XiaoFeiD", "DaLei", "ZengSong");
			sql += String.format("\t\t       FROM %s xfcp\n", xfcpTable);
			sql += "\t\t       INNER JOIN XiaoFeiDanEx xfd_cp ON xfcp.XiaoFeiD = xfd_cp.PID\n";
			sql += "\t\t       WHERE xfcp.ZengSong <> 1\n";
			
			// Hidden bills are left out unless real bills are requested. The same rule is repeated
			// in each derived table and in the outer WHERE.
			if ( !isShowRealBill() ){
				sql += " AND ISNULL(xfd_cp.Hide, 0) = 0\n";
			}
				
			sql += "\t\t       GROUP BY xfd_cp.PID) AS cp ON cp.PID = xfd.PID\n";

			// Derived table jgf sums processing fees from cooking-method rows per bill. A method
			// row's department counts only if it is set and differs from the localized default
			// label; otherwise the fee is credited to the dish's category.
			sql += "LEFT JOIN (SELECT xfd_cp.PID\n";
			for(int i = 0 ; i < dtNames.size(); i++)
			{
				String dt = String.format( "%d", i );
				sql += String.format( "\t\t                  ,SUM(CASE WHEN (CASE WHEN ISNULL(zfcf.BuMen,'') IN ('%s','') THEN xfcp.DaLei ELSE zfcf.BuMen END) = '%s' THEN zfcf.JiaGongFei ELSE 0 END) 'bm_%s'\n",
				                      escapeSqlLiteral( getMessage( "AddPrn_DepartmentDlg.mrbm" ) ), escapeSqlLiteral( dtNames.get( i ) ), dt.replace( " ", "" ) ); 
			}

			sql += "\t\t              ,SUM(ISNULL(zfcf.JiaGongFei, 0)) xfhj\n";
			sql += "\t\t       FROM XiaoFeiCaiPingEx xfcp\n";
			sql += "\t\t       INNER JOIN XiaoFeiDanEx xfd_cp ON xfcp.XiaoFeiD = xfd_cp.PID\n";
			sql += "\t\t       LEFT JOIN CaiShiFaEx sf ON sf.Cai = xfcp.PID \n";
			sql += "\t\t       LEFT JOIN ZuoFaInShiFaEx zfcf ON zfcf.ShiFa = sf.PID \n";
			sql += "\t\t       WHERE xfcp.ZengSong <> 1\n";
			
			if ( !isShowRealBill() ){
				sql += " AND ISNULL(xfd_cp.Hide, 0) = 0\n";
			}
			sql += "\t\t       GROUP BY xfd_cp.PID) AS jgf ON jgf.PID = xfd.PID\n";
			
		}

		if( payNames != null )
		{
			sql += "LEFT JOIN (SELECT xfd_fkqk.PID\n";
			for(int i = 0 ; i < payNames.size(); i++)
			{
				String pay = String.format( "%d", i );
				sql += String.format( "\t\t       ,SUM(CASE WHEN fkqk.FuKuanQingKuangName = '%s' THEN fkqk.ShiShouJinE ELSE 0 END) 'zf_%s'\n", escapeSqlLiteral( payNames.get( i ) ), pay.replace( " ", "" ) );
			}

			sql += "\t\t       ,SUM(fkqk.ShiShouJinE) srhj\n";

			// Builds a quoted list such as 'A', 'B' of the flag-1 names. When there are none, the
			// list stays empty and the split totals are not generated, which matches the outer
			// select requesting them only when payNameXss is non-empty.
			String allXsName = "";
			for ( String xsName : payNameXss )
			{
				if( allXsName.equals( "" ) )
				{
					allXsName = String.format( "'%s'", escapeSqlLiteral( xsName ) );
				}
				else
				{
					allXsName = String.format( "%s, '%s'", allXsName, escapeSqlLiteral( xsName ) );
				}
			}

			if( !isNull( allXsName ) )
			{
				sql += String.format( "\t\t       ,SUM(CASE WHEN fkqk.FuKuanQingKuangName NOT IN (%s) THEN fkqk.ShiShouJinE ELSE 0 END) sssrhj\n",
						allXsName );
				sql += String.format( "\t\t       ,SUM(CASE WHEN fkqk.FuKuanQingKuangName IN (%s) THEN fkqk.ShiShouJinE ELSE 0 END) xssrhj\n",
						allXsName );
			}

			sql += "\t\tFROM FuKuanQingKuangEx fkqk\n";
			sql += "\t\tINNER JOIN XiaoFeiDanEx xfd_fkqk ON fkqk.XiaoFeiD = xfd_fkqk.PID\n";
			// This text follows the INNER JOIN … ON clause, so the hidden-bill test becomes part
			// of the join condition.
			if ( !isShowRealBill() ){
				sql += " AND ISNULL(xfd_fkqk.Hide, 0) = 0\n";
			}
			
			sql += "\t\tGROUP BY xfd_fkqk.PID) AS zffs ON zffs.PID = xfd.PID\n";
		}

		sql += connetTableSql();

		// Bills with no settlement method, or with the LJZ method, are excluded.
		sql += "WHERE xfd.JieZhangFangShi IS NOT NULL AND xfd.JieZhangFangShi <> 'LJZ' \n";

		sql += getFilter( );
		sql += sqlHelper.addShopFillterSql("xfd");
		if ( !isShowRealBill() ){
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		sql += getGroupStr( );

		return sql;
	}
	/**
	 * Hook for extra joins placed before WHERE; empty by default.
	 */
	protected String connetTableSql()
	{
		return "";
	}
	protected String firstColSql()
	{
		String sql = "";
		// Style 23 renders the business date as yyyy-mm-dd, giving one row per business day.
		sql += "       CONVERT(varchar(100), xfd.YingYeRiQi, 23) yyrq \n";
		return sql;
	}
	protected String getBaseField()
	{
		String sql = "";
		sql += "       ,ISNULL( COUNT(1), 0) bs\n";
		sql += "       ,ISNULL( SUM(xfd.RenShu), 0) rs\n";
		// Per-person spend is guarded against zero: 300 over 4 people gives 75, and 0 people gives
		// 0.
		sql += "       ,CASE WHEN ISNULL(SUM(xfd.RenShu),0) = 0 THEN 0 \n";
		sql += "             ELSE ISNULL(SUM(xfd.ShiShouJinE),0) / SUM(xfd.RenShu) END rjxf  \n";

		return sql;
	}

	/**
	 * Hook appended after all generated columns and before FROM; empty by default.
	 */
	protected String getEndField()
	{
		return "";
	}

	protected String getFilter()
	{
		// Restricts rows to the chosen year, then appends the time-of-day range applied to the
		// table-opening time.
		String sql = String.format( "AND DATEPART(YEAR, xfd.YingYeRiQi) = %d \n",Integer.valueOf(year) );
		sql += getShiJianDuanSql( "xfd.KaiTaiShiJian" );

		return sql;
	}

	protected String getGroupStr()
	{
		String sql = "";
		// Groups and orders by the same expression as firstColSql. A subclass that changes one
		// must change the other, or the SELECT selects an ungrouped column.
		sql += "GROUP BY CONVERT(varchar(100), xfd.YingYeRiQi, 23)\n";
		sql += "ORDER BY CONVERT(varchar(100), xfd.YingYeRiQi, 23)\n";

		return sql;
	}

	@Override
	public void reflash()
	{
		try
		{
			// The content picker is reset before the base refresh, so the flags are already
			// updated when super.reflash runs. Any exception is logged rather than thrown.
			refreshOpertion();
			super.reflash();
		}
		catch ( Exception e )
		{
			logger.error( StackTraceToString.getExceptionTrace( e ) );
		}
	}

	protected int getColLenByName( String name )
	{
		// A null or empty name counts as length 0. The results are 1 for up to 4 characters, 2 for
		// 5–8, 3 for 9–12 and 4 for 13 or more.
		if ( isNull( name ) )
		{
			name = "";
		}

		if ( name.length( ) > 12 )
		{
			return 4;
		}
		else if ( name.length( ) > 8 )
		{
			return 3;
		}
		else if ( name.length( ) > 4 )
		{
			return 2;
		}
		else
		{
			return 1;
		}
	}

	private void refreshOpertion( )
	{
		opertion.removeAllItems( );
		if( getQjcsManager().getBoolValue( QJCSManager.g_ShowLiRunBuMen ) )
		{
			// The first item's text matches the grouping switch that the SQL and header titles
			// use.
			opertion.addItem( getMessage( "ReportSummary.dtNames" ) );
		}
		else
		{
			opertion.addItem( getMessage( "ReportSummary.CaiPingDaLei" ) );
		}
		
		opertion.addItem( getMessage( "ReportSummary.payNames" ) );
		opertion.addItem( getMessage( "ReportSummary.ALL" ) );

		// refreshOpertion runs on every reflash, so the flag keeps a second listener from being
		// attached and running the handler twice per change.
		if ( !opertionListenerAdded )
		{
		opertionListenerAdded = true;
		opertion.addItemListener( new ItemListener( )
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				if ( e.getStateChange( ) == ItemEvent.DESELECTED )
				{
					return;
				}

				Object item = opertion.getSelectedItem( );
				try
				{
					if( getMessage( "ReportSummary.ALL" ).equals( item ) )
					{
						isCheckedDtNames = true;
						isCheckedPayName = true;
					}
					else if( getMessage( "ReportSummary.dtNames" ).equals( item ) ||
					         getMessage( "ReportSummary.CaiPingDaLei" ).equals( item ) )
					{
						// Choosing one group clears the other group's stored list, so
						// getSqlForDataSource skips that group even before initColInfo commits new
						// lists.
						payNames = null;
						isCheckedDtNames = true;
						isCheckedPayName = false;
					}
					else if( getMessage( "ReportSummary.payNames" ).equals( item ) )
					{
						dtNames = null;
						isCheckedPayName = true;
						isCheckedDtNames = false;
					}
				}
				catch ( Exception ex )
				{
				}
			}
		} );
		}

		// After removeAllItems, re-adding items selects item 0. Moving to index 1 and then to 2
		// makes each a real selection change, so the listener runs for payment-only and then for
		// all, leaving both flags true.
		opertion.setSelectedIndex( 1 );
		opertion.setSelectedIndex( 2 );
	}

	@Override
	protected void createComPara( )
	{
		super.createComPara( );

		contentDspLbl = new JLabel( getMessage( "ReportSummary.displayContent" ) );
		contentDspLbl.setHorizontalAlignment( JLabel.RIGHT );
		fixSize( contentDspLbl, ParaForInputBase.fixSizeForLable );

		opertion = new JComboBox( );
		fixSize( opertion, ParaForInputBase.fixSizeForComponent );

		long data = System.currentTimeMillis( );
		SimpleDateFormat format = new SimpleDateFormat( );
		format.applyPattern( "yyyy" );
		// The year starts from the system clock, independent of the combo.
		year = format.format( data );

		yearLbl = new JLabel( getMessage( "MonthReport.year" ) );
		fixSize( yearLbl, ParaForInputBase.fixSizeForLable );
		yearLbl.setHorizontalAlignment( JLabel.RIGHT );
		yearOpertion = new JComboBox( );
		fixSize( yearOpertion, ParaForInputBase.fixSizeForComponent );
		// Selectable years are fixed at 2012 through 2050, added before the listener exists, so
		// the initial selection of 2012 does not change year.
		for( int i = 2012; i <= 2050; i++ )
		{
			yearOpertion.addItem( String.valueOf( i ) );
		}		

		yearOpertion.addItemListener( new ItemListener( )
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange( ) == ItemEvent.DESELECTED )
				{
					return;
				}

				year = (String) yearOpertion.getSelectedItem( );
			}
		} );

		// 设置值显示 年
		format.applyPattern( "yyyy" );
		// If the current year is listed, selecting it fires the listener, which writes the same
		// value back to year. If it is not listed, the non-editable combo keeps its selection and
		// year keeps the clock value.
		yearOpertion.setSelectedItem( format.format( data ) );
	}

	public static String getXiaoFeiCaiPingEx()
	{
		String preSpace = "     ";
		// Passes a null name array, which would make the column list come from metadata.
		return getXiaoFeiCaiPingEx(preSpace, (String[])null);
	}
	public static String getXiaoFeiCaiPingEx(final String preSpace, final String... fileName)
	{
		return "XiaoFeiCaiPingEx";
	}

	private static StringBuilder getXiaoFeiCaiPing(final String preSpace, final String... fileNames){
		// A null prefix is treated as no indentation.
		String tmpPreSpace = preSpace;
		if(tmpPreSpace == null)
			tmpPreSpace = "";
		String[] tmpfileNames = fileNames;
		// With no names given, the column list is taken from the object's metadata attributes.
		// Skipped attributes leave null slots in the array, and the column loop below passes over
		// them.
		if(tmpfileNames == null){
			Obj xfcpObj = IWD.getInstance().getObjExByName("XiaoFeiCaiPingEx");
			Vector<Attr> attrs = xfcpObj.getAllAttrs();
			tmpfileNames = new String[attrs.size()];
			for(int i = 0 ; i < attrs.size() ; i++){
				Attr attr = attrs.get(i);	
				String fileName = attr.getName();
				if(attr.getType() == Attr.AttrType.relatedObj 
						&& attr.getRelationType() == Attr.RelationType.BothWay1_N)//关联属性不要
						continue;
				// These five fee columns are left out because the CASE expressions below produce
				// them.
				if("ShiPinFei".equalsIgnoreCase(fileName)
						|| "ShiPinFuWuFei".equalsIgnoreCase(fileName)
						|| "JiaGongFei".equalsIgnoreCase(fileName)
						|| "JiaGongFuWuFei".equalsIgnoreCase(fileName)
						|| "ChengBengJia".equalsIgnoreCase(fileName)){//这几个需要特殊处理
					continue;
				}
				tmpfileNames[i] = fileName;
			}
		}
		
		StringBuilder sql = new StringBuilder();

		sql.append(tmpPreSpace);
		// A dish inside a package gets a share of the package fee equal to package total × (its
		// original price × quantity) / the package's original total. For example, a total of 100
		// with this dish at 30 of 120 gives 25. Rows outside a package, or where the original
		// total is 0, keep their own fee.
		sql.append("SELECT CASE WHEN xfcp.MainCai IS NULL OR taoCanSPF_Org = 0\n");
		sql.append(tmpPreSpace);
		sql.append("             THEN xfcp.ShiPinFei\n");
		sql.append(tmpPreSpace);
		sql.append("             ELSE taoCan.taoCanSPF * ( xfcp.YuanShiJiaGe * xfcp.XiaoFeiShuLiang / taoCanSPF_Org ) --套餐中菜品分成食品费 \n");
		sql.append(tmpPreSpace);
		sql.append("        END ShiPinFei\n");
		sql.append(tmpPreSpace);
		sql.append("      ,CASE WHEN xfcp.MainCai IS NULL OR taoCanSPF_Org = 0\n");
		sql.append(tmpPreSpace);
		sql.append("             THEN xfcp.ShiPinFuWuFei\n");
		sql.append(tmpPreSpace);
		sql.append("             ELSE taoCan.taoCanSPFWF * ( xfcp.YuanShiJiaGe * xfcp.XiaoFeiShuLiang / taoCanSPF_Org ) --套餐中菜品分成食品服务费 \n");
		sql.append(tmpPreSpace);
		sql.append("        END ShiPinFuWuFei\n");
		sql.append(tmpPreSpace);
		sql.append("      ,CASE WHEN xfcp.MainCai IS NULL OR taoCanSPF_Org = 0\n");
		sql.append(tmpPreSpace);
		sql.append("             THEN xfcp.JiaGongFei\n");
		sql.append(tmpPreSpace);
		sql.append("             ELSE taoCan.taoCanJGF * ( xfcp.YuanShiJiaGe * xfcp.XiaoFeiShuLiang / taoCanSPF_Org ) --套餐中菜品分成食品服务费 \n");
		sql.append(tmpPreSpace);
		sql.append("        END JiaGongFei\n");
		sql.append(tmpPreSpace);
		sql.append("      ,CASE WHEN xfcp.MainCai IS NULL OR taoCanSPF_Org = 0\n");
		sql.append(tmpPreSpace);
		sql.append("             THEN xfcp.JiaGongFuWuFei\n");
		sql.append(tmpPreSpace);
		sql.append("             ELSE taoCan.taoCanJGFWF * ( xfcp.YuanShiJiaGe * xfcp.XiaoFeiShuLiang / taoCanSPF_Org ) --套餐中菜品分成食品服务费 \n");
		sql.append(tmpPreSpace);
		sql.append("        END JiaGongFuWuFei\n");
		sql.append(tmpPreSpace);
		sql.append("      ,taoCan.BuMen maiCaiBuMen\n");
		for(String name : tmpfileNames){
			if(name == null || name.trim().equals("")){
				continue;
			}	
			sql.append(tmpPreSpace);
			sql.append(String.format("      ,xfcp.%s\n", name));
		}
		sql.append(tmpPreSpace);
		sql.append("FROM XiaoFeiCaiPingEx xfcp\n");
		sql.append(tmpPreSpace);
		sql.append("LEFT JOIN (\n");
		sql.append(tmpPreSpace);
		// Subquery taoCan produces, per package main dish, the main dish's fee plus its
		// sub-dishes' fees for each of the four fee kinds, and the sub-dishes' original price
		// total.
		sql.append("\t\t\tSELECT maiCai.OrgPid\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t , maiCai.BuMen\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t , SUM(subCai.YuanShiJiaGe * subCai.XiaoFeiShuLiang) taoCanSPF_Org\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t , maiCai.ShiPinFei\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t   + SUM(subCai.ShiPinFei) taoCanSPF-- 套餐总食品费\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t , maiCai.ShiPinFuWuFei\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t   + SUM(subCai.ShiPinFuWuFei) taoCanSPFWF-- 套餐总食品服务费\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t , maiCai.JiaGongFei\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t   + SUM(subCai.JiaGongFei) taoCanJGF-- 套餐总加工费\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t , maiCai.JiaGongFuWuFei\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t   + SUM(subCai.JiaGongFuWuFei) taoCanJGFWF-- 套餐总加工服务费\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\tFROM XiaoFeiCaiPingEx maiCai\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\tINNER JOIN XiaoFeiCaiPingEx subCai ON subCai.MainCai = maiCai.OrgPid\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\tGROUP BY maiCai.OrgPid\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t   , maiCai.BuMen\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t   , maiCai.ShiPinFei\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t   , maiCai.ShiPinFuWuFei\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t   , maiCai.JiaGongFei\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t\t   , maiCai.JiaGongFuWuFei\n");
		sql.append(tmpPreSpace);
		sql.append("          ) taoCan ON taoCan.OrgPid = xfcp.MainCai\n");
		sql.append(tmpPreSpace);
		// Main-dish rows whose sub-dishes have a positive original total are dropped, since their
		// fees are carried into the sub-dishes' shares.
		sql.append("WHERE  xfcp.PID NOT IN (\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t            --过滤掉其中子菜价格合计多余0的套餐\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t            SELECT DISTINCT maiCai.PID\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t            FROM XiaoFeiCaiPingEx maiCai\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t            INNER JOIN XiaoFeiCaiPingEx subCai ON subCai.MainCai = maiCai.OrgPid\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t            GROUP BY maiCai.PID\n");
		sql.append(tmpPreSpace);
		sql.append("\t\t\t            HAVING SUM(subCai.YuanShiJiaGe * subCai.XiaoFeiShuLiang) > 0\n");
		sql.append(tmpPreSpace);
		sql.append("                       )");
		
		return sql;
	}
	
	public void setShowCpNames(boolean showCpNames) {
		this.showCpNames = showCpNames;
	}
	
	public boolean isShowCpNames() {
		return showCpNames;
	}

	/**
	 * Set through setShowCpNames; when true, getSqlForDataSource adds per-dish and per-subcategory
	 * sums from cpNames and cpxlNames.
	 */
	private boolean	showCpNames		= false;// 是否显示菜品数据
	/**
	 * Set by the content picker's listener; initColInfo reads it to decide whether department or
	 * category names are loaded.
	 */
	private boolean	isCheckedDtNames = false;	// 是否显示各部门统计
	/**
	 * Set by the content picker's listener; initColInfo reads it to decide whether payment methods
	 * are loaded.
	 */
	private boolean	isCheckedPayName = false;	// 是否显示各支付方式
	/**
	 * Guards the content picker's listener so it is attached only once.
	 */
	private boolean	opertionListenerAdded = false;	// 内容选择监听是否已添加
	
}
