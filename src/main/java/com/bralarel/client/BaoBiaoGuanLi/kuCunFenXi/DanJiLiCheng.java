/*
 * Lists the shop's warehouse business documents for one accounting period and one warehouse or
 * department, and lets the user open the goods lines of a chosen document as a report. reflash
 * builds typeMap, the type filter and the type combo, then reflashTblPanel runs the query in a
 * SwingWorker and stores the rows in data, which TableModel shows on the first tab. A
 * double-click, or the refresh button while the second tab is open, calls the base reflashReport.
 * The report overrides here (SQL, columns, title lines, title band, save name) all read the
 * currently selected table row through getters that index into data. reflash needs cbDjlx, which
 * is created in layoutPara.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.base.JRBaseFont;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.type.SplitTypeEnum;
import net.sf.jasperreports.engine.type.VerticalAlignEnum;

public class DanJiLiCheng extends DynamicReportBase{

    @Override
    public String getQXKey() {
        return "kuCunFenXi";
    }

    @Override
    protected Boolean checkOnlyOneShop() {
        return true;
    }

    /**
     * Rebuilds the type map and the type combo, then reloads the document list for the current
     * inputs.
     */
    @Override
    public void reflash() {
        initBillType();
        // The IN list is built once from typeMap and kept for later refreshes.
        if( typleFilter == null || "".equals( typleFilter ) )
            typleFilter = getFilter();
         // 财务期间
        String currKuiJiQiJian = "";
        // 单据类型
        cbDjlx.removeAllItems();
        // The blank first entry means no single type; reflashTblPanel adds no type condition for
        // it.
        cbDjlx.addItem( "" );
        for(String name : typeMap.keySet() ){
            cbDjlx.addItem( name );
        }
        cbQiJian.setSelectedItem( currKuiJiQiJian );
        reflashTblPanel();
    }

    /**
     * Reloads the period, warehouse and department combos for the current shop, each query
     * narrowed by the shop filter SQL. Periods are sorted by start date and the other lists by
     * their ID.
     */
    private void reflashBmAndCk(){
        String shopName = QJCSInMemManager.getInstance().getStrValue( QJCSManager.g_ShopName, "" );
        // 财务期间
        String sql = "";
        sql += "SELECT Name \n";
        sql += "FROM St_AccountPeriod \n";
        sql += "WHERE PID IS NOT NULL \n";
        sql += sqlHelper.addShopFillterSql( "" );
        sql += "ORDER BY StartDate ASC\n";
        List<String> qiJianName = executeSqlRetList( sql );
        // The period list is replaced without keeping a selection; layoutPara calls setCurPeriod
        // afterwards.
        resetCombox( cbQiJian, qiJianName, false );
        // 仓库
        sql = "SELECT WarehouseName \n";
        sql += "FROM Warehouse \n";
        sql += "WHERE PID IS NOT NULL \n";
        sql += sqlHelper.addShopFillterSql( "" );
        sql += "ORDER BY WarehouseID ASC\n";
        List<String> cangKuNames = executeSqlRetList( sql );
        // 部门
        sql = "SELECT DepartmentName \n";
        sql += "FROM Department \n";
        sql += "WHERE PID IS NOT NULL \n";
        sql += sqlHelper.addShopFillterSql( "" );
        sql += "ORDER BY DepartmentID ASC\n";
        List<String> bmName = executeSqlRetList( sql );
        // The current department and warehouse are read before the reset so they can be passed
        // back to resetCombox.
        Object curBm = cbBuMen.getSelectedItem();
        Object curCk = cbCangKu.getSelectedItem();
        resetCombox( cbBuMen, bmName, false, curBm );
        resetCombox( cbCangKu, cangKuNames, false , curCk );
    }

    /**
     * Builds the title band: the bill name centred across the full column width, 20 high, then the
     * label/value cells from getParasInReportTitle, six cells per row and 14 high each. For a
     * purchase receipt the list grows from 14 to 18 entries, so there are three rows and the band
     * is 20 + 3 * 14 = 62 high.
     */
    @Override
    protected void setReportTitle( JasperDesign jasperDesign ) {
        JRDesignBand band = new JRDesignBand();
        band.setSplitType( SplitTypeEnum.STRETCH );
        jasperDesign.setTitle( band );
        // 标题
        JRDesignStaticText text = new JRDesignStaticText();
        text.setX( 0 );
        text.setY( 0 );
        text.setWidth( jasperDesign.getColumnWidth() );
        text.setHeight( 20 );
        text.setHorizontalAlignment( HorizontalAlignEnum.CENTER );
        text.setVerticalAlignment( VerticalAlignEnum.MIDDLE );
        text.setText( getCurrBillName() );
        text.setFont( getTitleFont() );
        band.addElement( text );
        band.setHeight( band.getHeight() + text.getHeight() );
        // 第二层标题
        int paraHeight = 14;
        int curY = 0;
        int curX = 0;
        // Each cell is one sixth of the column width, so a row holds three label/value pairs.
        int width = jasperDesign.getColumnWidth()/6;
        List<String> paras = getParasInReportTitle();
        adepterTitleBand( paras );
        for( int i = 0; i < paras.size(); i++ ) {
            // At every sixth cell the row starts at the current band bottom and the band grows by
            // one row before the cell is placed.
            if ( i % 6 == 0 ) {// 每6个换一行
                curY = band.getHeight();
                band.setHeight( band.getHeight() + paraHeight );
                curX = 0;
            }
            String para = paras.get( i ); 
            text = new JRDesignStaticText();
            text.setX( curX );
            text.setY( curY );
            text.setWidth( width );
            text.setHeight( paraHeight );
            // Odd positions are values that follow their label, joined by a full-width colon. When
            // the label before them is empty, the value cell gets no text, which leaves blank
            // slots such as positions 2 and 3.
            if( (i)%2 != 0 ) {
                text.setHorizontalAlignment( HorizontalAlignEnum.LEFT );
                if( ! paras.get( i - 1 ).equals( "" ) )
                    text.setText( " ：" + para );
            }else {
                text.setHorizontalAlignment( HorizontalAlignEnum.RIGHT );
                text.setText( para );
            }
            text.setVerticalAlignment( VerticalAlignEnum.MIDDLE );
            // The title font object is reused and shrunk to 9 for the cells; getTitleFont sets it
            // back to 14 on its next call.
            titleFont.setFontSize( 9 );
            text.setFont( titleFont );
            band.addElement( text );
            curX  +=  text.getWidth();
        }
    }
    
    /**
     * Creates the period combo and a warehouse/department radio pair whose action enables only the
     * matching combo. Warehouse is selected first, and the refresh button is bound to ReflashTbl.
     */
    @Override
    protected void createInnerPara() {
        cbQiJian = new JComboBox<String>();
        fixSize( cbQiJian, ParaForInputBase.fixSizeForComponent );
        rbtnCangKu = new JRadioButton(new SelCkOrBmOrDjAction());
        rbtnCangKu.setText(getMessage("ShiShiWuPing.CangKu"));
        rbtnCangKu.setHorizontalAlignment( SwingConstants.RIGHT );
        cbCangKu = new JComboBox<String>();
        fixSize( cbCangKu, ParaForInputBase.fixSizeForComponent );
        rbtnBuMen = new JRadioButton(new SelCkOrBmOrDjAction());
        rbtnBuMen.setText(getMessage("ShiShiWuPing.BuMen"));
        rbtnBuMen.setHorizontalAlignment( SwingConstants.RIGHT );
        cbBuMen = new JComboBox<String>();
        fixSize( cbBuMen, ParaForInputBase.fixSizeForComponent );
        ButtonGroup bg = new ButtonGroup();
        bg.add( rbtnCangKu );
        bg.add( rbtnBuMen );
        rbtnCangKu.setSelected( true );
        
        btnShaXin.setAction( new ReflashTbl() );
    }
    
    /**
     * Lays out two rows: shop, period and type on top; the warehouse/department choice and refresh
     * below. It then hooks the shop combo so that changing shop reloads the dependent lists.
     */
    @Override
    protected void layoutPara( JPanel panel ) {
        JLabel labQiJian = new JLabel( getMessage("WuPingHuiZong.kjqj") );
        labQiJian.setHorizontalAlignment( SwingConstants.RIGHT );
        fixSize( labQiJian, ParaForInputBase.fixSizeForLable );
        JLabel djlxLbl = new JLabel(getMessage("JinXiaoCunMingXi.djlx"));
        djlxLbl.setHorizontalAlignment( SwingConstants.RIGHT );
        fixSize(djlxLbl, ParaForInputBase.fixSizeForLable);
        fixSize(btnShaXin, ParaForInputBase.fixSizeForComponent);
        cbDjlx = new JComboBox<String>();
        fixSize(cbDjlx, ParaForInputBase.fixSizeForComponent);
        fixSize(rbtnCangKu, ParaForInputBase.fixSizeForLable);
        fixSize(rbtnBuMen, ParaForInputBase.fixSizeForLable);
        
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets( new Insets( 3, 0, 3, 0 ) );
        pb.add( labChainStore );
        pb.add( cbChainStore );
        pb.add( labQiJian );
        pb.add( cbQiJian );
        pb.add( djlxLbl );
        pb.add( cbDjlx );
        pb.addHorizontalGlue();

        pb.addBlankLn();
        
        pb.add( rbtnCangKu );
        pb.add( cbCangKu );
        pb.add( rbtnBuMen );
        pb.add( cbBuMen );
        
        pb.addBlank();
        pb.add( btnShaXin );
        
        // Syncs the enabled state of the two combos with the default radio choice before the panel
        // is shown.
        reflashCkOrBmOrDj();
        
        panel.removeAll();
        panel.setLayout(new GridLayout(2, 1));
        panel.setBorder( BorderFactory.createEtchedBorder() );
        pb.doLayout( panel );
        
        ItemListener newListener = new ItemListener() {
            @Override
            public void itemStateChanged( ItemEvent e ) {
                // Changing the selection fires a DESELECTED event and then a SELECTED event; only
                // the second reloads, so there is one reload per change.
                if( e.getStateChange() == ItemEvent.DESELECTED )
                    return;
                reflashBmAndCk();
            }
        };
        // 保证门店切换时先刷新期间、部门和仓库，再执行原有的监听
        ItemListener[] oldListeners = cbChainStore.getItemListeners();
        // The existing listeners are re-added in their original relative order and newListener is
        // added last; Swing notifies the last-added listener first, so it runs before them.
        for( ItemListener l : oldListeners ) {
            cbChainStore.removeItemListener( l );
        }
        for( ItemListener l : oldListeners ) {
            cbChainStore.addItemListener( l );
        }
        cbChainStore.addItemListener( newListener );
        // Fills the period combo before setCurPeriod runs, so that setCurPeriod has entries to
        // choose from.
        reflashBmAndCk();

        setCurPeriod( cbQiJian );
    }
    
    /**
     * Fills titleInfo with the bill name at size 14 and a line at size 9 naming the period and its
     * balanced state. With no selected row, titleInfo is left as it was.
     */
    @Override
    protected void initTitleInfo() 
    {
        int row = table.getSelectedRow();
        if( row == -1 )
            return;
        String currBillName = getCurrBillName();

        String sql = "\n";
        sql += "SELECT [Balanced] \n";
        sql += "FROM St_AccountPeriod \n";
        sql += String.format( "WHERE [Name] = '%s'", escapeSql( cbQiJian.getSelectedItem() ) );
        // A Balanced value of 1 selects the balanced text; null or any other value keeps the
        // unbalanced default.
        Byte balanced = (Byte) executeSqlRetObj( sql );
        String yjzt = getMessage( "WuPingHuiZong.wyj" );
        if( balanced != null && balanced == 1 )
        	yjzt = getMessage( "WuPingHuiZong.yjj" );
        
        titleInfo.clear();
        titleInfo.add( new Object[] { currBillName, 14 } );
        String qjName = (String) cbQiJian.getSelectedItem();
        String tips = null;
        tips = getMessage("YuanLiaoHaoYong.titleAll", new String[]{qjName, yjzt});
        titleInfo.add( new Object[] { tips, 9 } );
    }
    
    @Override
    protected void initParaInfo() 
    {
        // Clearing the list leaves the report with no parameter lines besides the title.
        paraInfos.clear(); 
    }
    
    @Override
    protected String getReportSaveName() {
        // With no row selected, both parts are null and the name becomes "null_null".
        return getCurrBillName() + "_" + getKPRQ();
    }
    
    /**
     * Six report columns share the printable A4 width. The last column takes the remainder so the
     * widths add up exactly: if sumWidth were 535, five columns get 89 and je gets 535 - 445 = 90.
     * The modInnerPara argument is not used.
     */
    @Override
    protected List<ColInfo> initColInfo( Boolean modInnerPara ) 
    {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        int sumWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;

        int width = sumWidth/6;
        colsTmp.add( new ColInfo( "bh", "", width, String.class ) );
        colsTmp.add( new ColInfo( "mc", "", width, String.class ) );
        colsTmp.add( new ColInfo( "dw", "", width, String.class ) );
        colsTmp.add( new ColInfo( "sl", "", width, BigDecimal.class ) );
        colsTmp.add( new ColInfo( "dj", "", width, BigDecimal.class ) );
        colsTmp.add( new ColInfo( "je", "", sumWidth - width * 5, BigDecimal.class ) );

        for( ColInfo colInfo : colsTmp ) {
            // Header text comes from the message key DanJiLiCheng.<name>, for example
            // DanJiLiCheng.sl.
            colInfo.dspName = getMessage( String.format( "DanJiLiCheng.%s", colInfo.name ) );
        }
        
        return colsTmp;
    }
    
    @Override
    protected String getSqlForDataSource() 
    {
        String sql = "";
        // The goods lines of the selected document are keyed by its PID, which is column 8 of
        // data.
        sql  = getBMDSDJsql( getCurrBillPid() );
        return sql;
    }
    
    /**
     * Tab order matters: index 0 is the document list and index 1 is the base report, as
     * ReflashTbl and MouseAdpForTbl expect.
     */
    @Override
    protected JPanel createReportPanel()
    {
        tabPanel = new JTabbedPane();
        tabPanel.addTab( String.format( tabFormat,  getMessage( "DanJiLiCheng.djlc" ) ), createTablePanel() );
        tabPanel.addTab( String.format( tabFormat,  getMessage( "DanJiLiCheng.djqx" ) ), super.createReportPanel() );
        
        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( new JScrollPane( tabPanel ) );
        return panel;
    }
    
    @Override
    protected List<Object[]> convertData( List<Object[]> data )
    {
    	for( Object[] v : data ) 
    	{
            String djlx = (String) v[1];
            try {
            	// Values in column 1 that name a PiaoJuLeiXing constant become its display text.
            	// Any value that valueOf rejects, including null, stays as it was because the
            	// exception is ignored.
            	String strVct = PiaoJuLeiXing.convertToString( PiaoJuLeiXing.valueOf( djlx ), IWD.getInstance() );
                v[1] = strVct;
            } catch ( Exception e ) {
            }
        }
        return super.convertData( data );
    }
    
    /**
     * Resets name, bold and size 14 on each call, because setReportTitle lowers the size of this
     * same object to 9.
     */
    private JRFont getTitleFont() 
    {
        if( titleFont == null )
            titleFont = new JRBaseFont();
        titleFont.setFontName( getMessage( "font_song_ti" ) );
        titleFont.setBold( true );
        titleFont.setFontSize( 14 );
        return titleFont;
    }
    
    /**
     * Returns the type column of the selected row, which done() has already turned into display
     * text, or null with no selection.
     */
    private String getCurrBillName(){
        
        int row = table.getSelectedRow();
        if( row == -1 )
            return null;
        
        return (String) data.get( row )[1];
    }
    
    /**
     * The getters below read fixed positions of a row from the list query: 2 ID, 3 source number,
     * 5 handler, 6 date, 7 comments, 8 PID.
     */
    private Integer getCurrBillPid()
    {
        int row = table.getSelectedRow();
        if( row == -1 )
            return null;
        
        return (Integer) data.get( row )[8];
    }

    private String getKPRQ(){
        int row = table.getSelectedRow();
        if( row == -1 )
            return null;
        
        return (String) data.get( row )[6];
    }

    private String getDJBH(){
        int row = table.getSelectedRow();
        if( row == -1 )
            return null;
        
        return (String) data.get( row )[2];
    }

    private String getYDH(){
        int row = table.getSelectedRow();
        if( row == -1 )
            return null;
        
        return (String) data.get( row )[3];
    }

    private String getJBR(){
        int row = table.getSelectedRow();
        if( row == -1 )
            return null;
        
        return (String) data.get( row )[5];
    }

    private String getComment(){
        int row = table.getSelectedRow();
        if( row == -1 )
            return null;
        
        return (String) data.get( row )[7];
    }

    /**
     * Inserts a counterparty pair and a warehouse or department pair at positions 6 to 9, pushing
     * the source-number pair and later entries back. The party is read from row columns 9
     * warehouse, 10 out warehouse, 11 department, 12 customer and 13 supplier. Types not listed
     * add nothing.
     */
    private void adepterTitleBand( List<String> paras )
    {
         int row = table.getSelectedRow();
         if( row == -1 )
         {
             return;
         } 
         // The displayed type name is turned back into its code through typeMap.
         String billType = typeMap.get( getCurrBillName() );
         if( billType.equals( "CGJHD" ) ||
                 billType.equals( "CGTHD" ) ||
                 billType.equals( "ZSRKD" ) )
         {
             paras.add( 6, getMessage( "DanJiLiCheng.gys" ) ); 
             paras.add( 7, (String) data.get( row )[13] );
             paras.add( 8, getMessage( "DanJiLiCheng.ck" ) ); 
             paras.add( 9, (String) data.get( row )[9] );
         }
         else if( billType.equals( "CGZBD" ) ||
                 billType.equals( "CGZBTHD" ))
         {
             paras.add( 6, getMessage( "DanJiLiCheng.gys" ) );
             paras.add( 7, (String) data.get( row )[13] );
             paras.add( 8, getMessage( "DanJiLiCheng.bm" ) ); 
             paras.add( 9, (String) data.get( row )[11] );
         }
         else if( billType.equals( "BMLYD" ) ||
                 billType.equals( "BMTLD" ))
         {
             paras.add( 6, getMessage( "DanJiLiCheng.ck" ) ); 
             paras.add( 7, (String) data.get( row )[9] );
             paras.add( 8, getMessage( "DanJiLiCheng.bm" ) ); 
             paras.add( 9, (String) data.get( row )[11] );
         }
         else if( billType.equals( "XSCKD" ) ||
                  billType.equals( "XSTHD" ))
         {
             paras.add( 6, getMessage( "DanJiLiCheng.kh" ) ); 
             paras.add( 7, (String) data.get( row )[12] );
             paras.add( 8, getMessage( "DanJiLiCheng.bm" ) ); 
             paras.add( 9, (String) data.get( row )[11] );
         }
         else if( billType.equals( "BMXSCKD" ) ||
                  billType.equals( "BMXSTHD" ) )
         {
             paras.add( 6, getMessage( "DanJiLiCheng.kh" ) ); 
             paras.add( 7, (String) data.get( row )[12] );
             paras.add( 8, getMessage( "DanJiLiCheng.bm" ) ); 
             paras.add( 9, (String) data.get( row )[11] );
         }
         else if( billType.equals( "DBD" ))
         {
             paras.add( 6, getMessage( "DanJiLiCheng.dcck" ) ); 
             paras.add( 7, (String) data.get( row )[9] );
             paras.add( 8, getMessage( "DanJiLiCheng.drck" ) ); 
             paras.add( 9, (String) data.get( row )[10] );
         }
         else if( billType.equals( "BSD" ))
         {
             paras.add( 6, getMessage( "DanJiLiCheng.ck" ) ); 
             paras.add( 7, (String) data.get( row )[9] );
             // BSD has no second party, so an empty label and value fill the slots to keep the
             // six-cell alignment.
             paras.add( 8, "" ); 
             paras.add( 9, "" );
         }
    }
    private String getBMDSDJsql( Integer biiPid )
    {
        String sql = "";
        sql += " SELECT spbdd.ShangPingHao \n";
        sql += "        , spbdd.ShangPingMing \n";
        sql += "        , spbdd.DanWei \n";
        sql += "        , spbdd.ShuLiangHe \n";
        sql += "        , spbdd.DanJia \n";
        sql += "        , spbdd.JinE \n";
        sql += " FROM ShangPingBianDongDan spbdd \n";
        // %d prints a null id as the text null, which is what getSqlForDataSource passes when no
        // row is selected.
        sql += String.format( " WHERE spbdd.CangKuYeWuDan = %d \n", biiPid );
        return sql;
    }
    
    /**
     * Builds the 14 label/value entries in display order. The blank pair at positions 2 and 3
     * leaves the middle of the first title row empty.
     */
    private List<String> getParasInReportTitle()
    {
        List<String> paras = new Vector<String>();
        paras.add( getMessage( "DanJiLiCheng.kpriq" ) ); // 开票日期
        paras.add( getKPRQ() );
        paras.add( "" );
        paras.add( "" );
        paras.add( getMessage( "DanJiLiCheng.djbh" ) );
        paras.add( getDJBH() );
        paras.add( getMessage( "DanJiLiCheng.yqdh" ) );
        paras.add( getYDH() );
        paras.add( getMessage( "DanJiLiCheng.jbr" ) );
        paras.add( getJBR() );
        paras.add( getMessage( "DanJiLiCheng.sj" ) );
        paras.add( (String) cbQiJian.getSelectedItem() );
        paras.add( getMessage( "DanJiLiCheng.bz" ) );
        paras.add( getComment() );
        
        return paras;
    }
    
    // 转义SQL字符串中的单引号
    private static String escapeSql( Object value )
    {
        // Doubles single quotes so names can be placed inside quoted SQL literals; null stays
        // null.
        return value == null ? null : value.toString().replace( "'", "''" );
    }
    
    /**
     * Combo values are read on the event thread and copied into finals for the worker. Only the
     * combo of the selected radio is passed on; the other stays null.
     */
    private void reflashTblPanel() {
		// 期间
		final String pdqj = (String) cbQiJian.getSelectedItem();
		// 单据类型
		final String djlxName =  (String) cbDjlx.getSelectedItem();
		
		String ckNameTmp = null;
		String bmNameTmp = null;
        if ( rbtnCangKu.isSelected() ) {
        	ckNameTmp =  (String) cbCangKu.getSelectedItem();
        } else  {
        	bmNameTmp = (String) cbBuMen.getSelectedItem();
        }
        final String ckName = ckNameTmp;
        final String bmName = bmNameTmp; 
        
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				// Without a period, or without a warehouse or department name, the query is
				// skipped and done() installs the empty list, which clears the table.
				if (FunctionItemBase.isNull(pdqj))
					return null;
				if (FunctionItemBase.isNull(ckName) && FunctionItemBase.isNull(bmName) )
					return null;
				
				String shopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");

				String sql = "";
				sql += " SELECT ckywd.RefFlag \n";
				sql += "    \t, ckywd.CangKuYeWuDanLeiXing \n";
				sql += "    \t, ckywd.CangKuYeWuDanID \n";
				sql += "    \t, ckywd.YuanChiDanHao \n";
				sql += "    \t, ckywd.JInEHeJi \n";
                sql += "    \t, ckywd.JinBanRen \n";
                // Style 23 of CONVERT formats the bill date as yyyy-mm-dd text, which getKPRQ
                // casts to String.
                sql += "    \t, CONVERT(varchar(100), ckywd.KuaiPiaoShiJian, 23) kpsj \n";
                sql += "    \t, ckywd.Comments \n";
                sql += "    \t, ckywd.PID \n";
                sql += "    \t, ck.WarehouseName cangku \n";
                sql += "    \t, dcck.WarehouseName chucang \n";
                sql += "    \t, bm.DepartmentName \n";
                sql += "    \t, kh.CustomerName \n";
                sql += "    \t, gys.SupplierName \n";
				sql += "   FROM CangKuYeWuDan ckywd  \n";
				sql += "   INNER JOIN St_AccountPeriod kjqj ON kjqj.PID = ckywd.AccountPeriod  \n";
				sql += "   LEFT JOIN Warehouse ck ON ck.PID = ckywd.CangKu \n";
				sql += "   LEFT JOIN Warehouse dcck ON dcck.PID = ckywd.DiaoChuCangKu \n";
				sql += "   LEFT JOIN Department bm ON bm.PID = ckywd.BuMen \n";
				sql += "   LEFT JOIN Customer kh ON kh.PID = ckywd.KeHu \n";
				sql += "   LEFT JOIN Supplier gys ON gys.PID = ckywd.GongYinShuang  \n";
                // The IN list limits results to the codes in typeMap.
                sql += String.format( "  WHERE ckywd.CangKuYeWuDanLeiXing IN( %s ) \n", typleFilter );
				sql += sqlHelper.addShopFillterSql("ckywd");
				sql += String.format("  AND kjqj.Name = '%s' \n",
						escapeSql( pdqj ) );
				// The department condition is used when a department name was captured; otherwise
				// the warehouse name is used.
				if( ! FunctionItemBase.isNull( bmName ) )
					sql += String.format("  AND bm.DepartmentName = '%s' \n",
							escapeSql( bmName ));
				else
					sql += String.format("  AND ck.WarehouseName = '%s' \n",
							escapeSql( ckName ));
				if ( !FunctionItemBase.isNull(djlxName) && !"".equals(djlxName)   )
					sql += String.format("  AND ckywd.CangKuYeWuDanLeiXing = '%s' \n",
							typeMap.get(djlxName));
				// Each row has 14 values in the order of the SELECT; the getters and
				// adepterTitleBand depend on these positions.
				dataTmp = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// Runs on the event thread. If the query threw, dataTmp is still the empty list,
				// so the table is emptied and the exception is not reported here.
				data =  dataTmp;
                for( Object[] v : data ) {
                    String djlx = (String) v[1];
                    try {
                        String strVct = PiaoJuLeiXing.convertToString(
                                PiaoJuLeiXing.valueOf( djlx ), IWD.getInstance() );
                        v[1] = strVct;
                    } catch ( Exception e ) {
                    }
                }
                // The type codes in column 1 are replaced with display text before the table is
                // notified, and that text is what getCurrBillName later returns.
                tableModel.fireTableDataChanged();
			}
			
			List<Object[]>  dataTmp = new Vector<>();
		}.execute();
		
	}
    
    /**
     * Joins the type codes into a quoted, comma-separated list: CGJHD and CGTHD give
     * ",'CGJHD','CGTHD'", and the leading comma is then cut off. typeMap must not be empty, or
     * substring(1) fails on the empty string.
     */
    private String getFilter()
    {
        String sql = ""; 
        for( String type : typeMap.values() ) {
            type = String.format( "'%s'", type );
            sql += "," + type;
        }
        sql = sql.trim().substring( 1 );
        return sql;
    }
    
    /**
     * Builds the document table on TableModel. Column 0 is 30 wide and shows an icon for the
     * RefFlag value, and a mouse listener handles double-clicks.
     */
    private JPanel createTablePanel() {
		// 设置表头
		iniTableHeader();
		// 设置表具体数据模型
		tableModel = new TableModel();
		table = new CommonTable(tableModel);

		table.addMouseListener( new MouseAdpForTbl() );
		
		// 自定义表格显示样式
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				String imgName = "";
				// HD and YCH map to their icons; any other value asks for an icon with an empty
				// name. The returned label has no selection highlighting.
				if ("HD".equals(value))
					imgName = "16-16/close.png";
				else if ("YCH".equals(value))
					imgName = "16-16/cancel.png";
				return new JLabel(PopDlgBase.createImageIcon(imgName));
			}
		};
		table.getColumnModel().getColumn(0).setCellRenderer(renderer);

		// 设置表格的具体样式
		table.getColumnModel().getColumn(0).setCellRenderer(renderer);
		table.setRowHeight(20);
		table.setColWidth(0, 30);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add( new JScrollPane( table ), BorderLayout.CENTER );
		return panel;
	}

    /**
     * Enables only the combo that belongs to the selected radio button; the ButtonGroup keeps
     * exactly one of them selected.
     */
    private void reflashCkOrBmOrDj()
    {
           cbCangKu.setEnabled( rbtnCangKu.isSelected() );
           cbBuMen.setEnabled( rbtnBuMen.isSelected() );
    }
    
    private void iniTableHeader() {
		colNames.clear();
		// The untitled first header is for the RefFlag icon column. The eight headers hide row
		// values 8 to 13 from the table while the getters still read them.
		colNames.add("");
		colNames.add( getMessage("DanJiLiCheng.djlx")); //[调拨单:DBD 部门领用单:BMLYD ...]
		colNames.add( getMessage("DanJiLiCheng.dh")); // 单号
		colNames.add( getMessage("DanJiLiCheng.yddh") ); // 源单单号
		colNames.add( getMessage("DanJiLiCheng.djje") ); // 单据金额
		colNames.add( getMessage("DanJiLiCheng.jbr" ) ); // 经办人
		colNames.add(getMessage("DanJiLiCheng.djrq")); // 单据日期
		colNames.add(getMessage("DanJiLiCheng.comment")); // 备注
	}
    
    /**
     * Maps each localized type name to its code. LinkedHashMap keeps this order for the type combo
     * and the IN list, and if two names were equal the later code would replace the earlier one.
     */
    private void initBillType()
    {
        typeMap.clear();
        typeMap.put( getMessage( "PiaoJuLeiXing.CGJHD" ), "CGJHD" );
        typeMap.put( getMessage( "PiaoJuLeiXing.CGTHD" ), "CGTHD" );
        
        typeMap.put( getMessage( "PiaoJuLeiXing.CGZBD" ), "CGZBD" );
        typeMap.put( getMessage( "PiaoJuLeiXing.CGZBTHD" ), "CGZBTHD" );
        
        typeMap.put( getMessage( "PiaoJuLeiXing.BMLYD" ), "BMLYD" );
        typeMap.put( getMessage( "PiaoJuLeiXing.BMTLD" ), "BMTLD" );
        
        typeMap.put( getMessage( "PiaoJuLeiXing.XSCKD" ), "XSCKD" );
        typeMap.put( getMessage( "PiaoJuLeiXing.XSTHD" ), "XSTHD" );
        
        typeMap.put( getMessage( "PiaoJuLeiXing.BMXSCKD" ), "BMXSCKD" );
        typeMap.put( getMessage( "PiaoJuLeiXing.BMXSTHD" ), "BMXSTHD" );
        
        typeMap.put( getMessage( "PiaoJuLeiXing.DBD" ), "DBD" );
        typeMap.put( getMessage( "PiaoJuLeiXing.BSD" ), "BSD" );
        
        typeMap.put( getMessage( "PiaoJuLeiXing.ZSRKD" ), "ZSRKD" );
    }
    
    private class ReflashTbl extends AbstractAction{

        public ReflashTbl() {
            super( getMessage( "Reflash" ) );
        }
        
        @Override
        public void actionPerformed( ActionEvent arg0 ) {
            // On the list tab it reloads the documents; on the report tab it refreshes the report
            // only when a row is selected.
            if( tabPanel.getSelectedIndex() == 0 )
                reflashTblPanel();
            else {
                int row = table.getSelectedRow();
                if( row == -1 )
                    return;
                reflashReport();
            }
        }
        
    }
    
    private class SelCkOrBmOrDjAction extends AbstractAction {
    	@Override
    	public void actionPerformed(ActionEvent arg0) {
    		reflashCkOrBmOrDj();
    	}
    }
    
    /**
     * Read-only view of data: each row's first eight values under colNames, all reported as
     * String.
     */
    private class TableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public String getColumnName(int column) {
			return colNames.get(column);
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int row, final int col) {
			return data.get(row)[col];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}
    
    private class MouseAdpForTbl extends MouseAdapter{

        @Override
        public void mouseReleased( MouseEvent e ) {
            // A release with a click count above one is a double-click. It opens the report tab
            // and builds the report for the row selected by that click.
            if( e.getClickCount() > 1 ) {
                tabPanel.setSelectedIndex( 1 );
                reflashReport();
            }
        }
    }
    
    private JRFont titleFont;
	
	private JComboBox<String> cbQiJian;
	
	private JRadioButton rbtnCangKu;
	private JComboBox<String> cbCangKu;
	
	private JRadioButton rbtnBuMen;
	private JComboBox<String> cbBuMen;
	
	private JComboBox<String> cbDjlx;
	
	/**
	 * Quoted IN list of type codes produced by getFilter.
	 */
	private String typleFilter;
	
	private CommonTable table;
	
	private TableModel tableModel;
	
	private List<String> colNames = new Vector<>();
	
	/**
	 * Rows of the last list query, replaced in done() and read by the table and the report
	 * getters.
	 */
	private List<Object[]> data = new Vector<>();
	
	private JTabbedPane tabPanel;
	
	/**
	 * Localized type name to type code.
	 */
	private Map<String, String> typeMap = new LinkedHashMap<String, String>();
	
	/**
	 * HTML tab title with a fixed 100-wide paragraph, so both tab labels share one width.
	 */
	private String tabFormat = "<html><body align=\"center\" ><p width='100'>%s</p></body></html>";
}
