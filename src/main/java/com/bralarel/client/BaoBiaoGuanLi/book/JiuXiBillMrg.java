/*
 * Builds a two-tab report of bills that carry a JiuXiJinE amount: a summary table of matching
 * bills and a printable detail report for one of them. reflash queries the bills in the
 * background, sums four amount columns into a trailing total row and swaps the result into data on
 * the event thread, where TableModel reads it. Double-clicking a bill row opens the detail tab and
 * calls the inherited reflashReport. The overrides below take the PID and header values from the
 * selected row, and all of them treat the last row of data as the total row and skip it.
 */
package com.bralarel.client.BaoBiaoGuanLi.book;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.util.TransparentPanel;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.base.JRBaseFont;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.type.SplitTypeEnum;
import net.sf.jasperreports.engine.type.VerticalAlignEnum;


public class JiuXiBillMrg extends DynamicReportBase{
	public JiuXiBillMrg() {
		
	}
		
	@Override
	public void init(){
		// The fixed-width HTML paragraph gives both tab titles the same width, with the text
		// centered.
		String format = "<html><body align=\"center\"><p width='150'>%s</p></body></html>";
		tabPanel = new JTabbedPane();
		
		String t1 = String.format(format, getMessage("JiuXiBillMrg.jxdhz"));
		tabPanel.addTab(t1, crtSumPanel());
		
		// The detail tab must stay at index 1, because the double-click handler selects that
		// index.
		String t2 = String.format(format, getMessage("JiuXiBillMrg.jxdmx"));
		tabPanel.addTab(t2, crtDetailPanel());

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(tabPanel,BorderLayout.CENTER);
	}
	
	@Override
	public void reflash(){
		// The SQL and the totals are built off the event thread into the worker's own dataTmp.
		// done() publishes them, so a failed query leaves the shown data as it was.
		new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception{
				String sql = "";
				sql += "SELECT ShopName\n";
				// In real-bill mode the true bill ID is shown. Otherwise FalseID is shown where it
				// is present, and hidden bills are excluded further down.
				if (isShowRealBill()){
					sql += "   ,XiaoFeiDanID\n";
				}
				else{
					sql += "   ,ISNULL(FalseID,XiaoFeiDanID) AS showID\n";
				}
				
				sql += "       ,KaiTaiShiJian\n";
				sql += "       ,DanXiJinE\n";
				sql += "       ,XiShu\n";
				sql += "       ,JiuXiJinE\n";
				// sdje is the sum of ShiPinFei over the bill's items whose IsJiuXi is null or 0,
				// or 0 when the bill has no such items.
				sql += "       ,ISNULL((SELECT SUM(ShiPinFei) \n";
				sql += "         FROM XiaoFeiCaiPingEx \n";
				sql += "         WHERE XiaoFeiD = xfd.PID\n";
				sql += "               AND ISNULL(IsJiuXi,0) = 0),0) sdje\n";
				// FFW is paid plus deposit, minus sdje, minus JiuXiJinE. For example, 500 paid,
				// 100 deposit, 80 sdje and 400 JiuXiJinE give 120, and the next column gives 600.
				sql += "       ,ShiShouJinE + ISNULL(JiuXiDingJin,0) - ISNULL((SELECT SUM(ShiPinFei) \n";
				sql += "         FROM XiaoFeiCaiPingEx \n";
				sql += "         WHERE XiaoFeiD = xfd.PID\n";
				sql += "               AND ISNULL(IsJiuXi,0) = 0),0) - JiuXiJinE FFW\n";
				sql += "       ,ShiShouJinE + ISNULL(JiuXiDingJin,0)\n";
				sql += "       ,PID\n";
				sql += "FROM XiaoFeiDanEx xfd\n";
				sql += getWhereSql();
				sql += sqlHelper.addShopFillterSql("xfd");
				if (!isShowRealBill()){
					sql += " AND ISNULL(Hide, 0) = 0\n";
				}
				sql += "ORDER BY KaiTaiShiJian ASC\n";
		   		// The result columns are, in order: 0 shop, 1 bill ID, 2 open time, 3 DanXiJinE, 4
		   		// XiShu, 5 JiuXiJinE, 6 sdje, 7 FFW, 8 paid plus deposit, and 9 PID.
		   		dataTmp = executeSqlRetList(sql);
		   		
		   		BigDecimal sumJiuXiJinE = BigDecimal.ZERO;
		   		BigDecimal sumSanDanJinE = BigDecimal.ZERO;
		   		BigDecimal sumZheKou = BigDecimal.ZERO;
		   		BigDecimal sumXiaoJi = BigDecimal.ZERO;
		   		
		   		// Columns 5 to 8 are summed with nulls counted as zero. Rows holding 100 and null
		   		// in column 5 give a total of 100.
		   		for (Object[] v : dataTmp){
		   			sumJiuXiJinE = sumJiuXiJinE.add(getValNotNull((BigDecimal) v[5]));
		   			sumSanDanJinE = sumSanDanJinE.add(getValNotNull((BigDecimal) v[6]));
		   			sumZheKou = sumZheKou.add(getValNotNull((BigDecimal) v[7]));
		   			sumXiaoJi = sumXiaoJi.add(getValNotNull((BigDecimal) v[8]));
		   		}
		   		
		   		// The total row has only nine elements and no PID at index 9. Every reader of data
		   		// relies on it being the last row.
		   		dataTmp.add(new Object[]{getMessage("HeJi"), null, null, null, null,
		   				sumJiuXiJinE, sumSanDanJinE, sumZheKou, sumXiaoJi});
		   		return null;
			}
			@Override
			protected void done() {
				// get() rethrows a failure from doInBackground wrapped in another exception, so
				// the wrapped cause is shown when it exists.
				try {
					get();
				} catch (Exception ex) {
					Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
					JOptionPane.showMessageDialog(contentPanel, cause.toString());
					return;
				}
				data = dataTmp;				
				tableModel.fireTableDataChanged();
				
				// The total row is always appended, so after a successful refresh data is never
				// empty. Row 0 is selected, and that row is the total row when no bill matched.
				if (!data.isEmpty()){
					table.getSelectionModel().setSelectionInterval(0, 0);
				}
			}
			// Each refresh builds its own list, so the list that data points to is never changed
			// from the background thread.
			private List<Object[]> dataTmp = new Vector<Object[]>();
		}.execute();
	}
	
	private BigDecimal getValNotNull(BigDecimal b){
		return b == null ? BigDecimal.ZERO : b;
	}
	
	private JPanel crtSumPanel(){
		JPanel panel = new JPanel(new BorderLayout());
		
		panel.add(crtSumGuolvPanel(), BorderLayout.NORTH);
		panel.add(crtSumTblPanel(), BorderLayout.CENTER);
		
		return panel;
	}
	
	private JPanel crtSumGuolvPanel(){
		super.createComPara();
		//刷新按钮
		JButton refBtn = new JButton(new ReflashAction());
		fixSize(refBtn, ParaForInputBase.fixSizeForComponent);
		
		//预设时间段
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
		//layout
		PanelBuilder pb = new PanelBuilder();

		pb.setInsets(new Insets(3, 0, 3, 0));
		
		pb.add(labChainStore);
		pb.add(cbChainStore);
		
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		
		pb.add(refBtn);
		pb.addHorizontalGlue();
		
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		return panel;
	}

	private class ReflashAction extends AbstractAction{
		ReflashAction(){
			super(getMessage("Reflash"));
		}
		public void actionPerformed(ActionEvent e){
			reflash();
		}
	}
	
	private JPanel crtSumTblPanel(){
		// These are message keys, resolved in getColumnName. Their order matches result columns 0
		// to 8.
		colNames.add("JiuXiBillMrg.colDM");
		colNames.add("JiuXiBillMrg.colZDBH");
		colNames.add("JiuXiBillMrg.colKDSJ");
		colNames.add("JiuXiBillMrg.colDXJE");
		colNames.add("JiuXiBillMrg.colXS");
		colNames.add("JiuXiBillMrg.colJXJE");
		colNames.add("JiuXiBillMrg.colSDJE");
		colNames.add("JiuXiBillMrg.colFUF");
		colNames.add("JiuXiBillMrg.colXJ");
		
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				// Single clicks are ignored, and only double-clicks open the detail report.
				if (e.getClickCount() <= 1){
					return;
				}
				int row = table.getSelectedRow();
				// The last row holds the totals and has no PID to build a detail report from.
				if (row == -1 || row == data.size() -1){
					return;
				}
				tabPanel.setSelectedIndex(1);
				reflashReport();
			}
		});
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}
	
	private JPanel crtDetailPanel(){		
		panelForReport = new JPanel();
		return panelForReport;
	}
	
	/////////////////////////////////////////////////////////
	//////////各Panel所用到的数据组件
	@Override
	protected void initTitleInfo() {
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		
		// The eight width offsets sum to zero, so the columns fill the width minus the remainder
		// of dividing by 8. A width of 700 gives 87 per column, 696 in all.
		int sumWidth = A4_PAR_COL_WIDTH;
		int width = sumWidth/8;
		
		colsTmp.add(new ColInfo("colCPLX", "", width - 20, String.class,
				true, false));
		colsTmp.add(new ColInfo("colCPBM", "", width + 20, String.class));
		colsTmp.add(new ColInfo("colCPMC", "", width + 40, String.class));
		colsTmp.add(new ColInfo("colCPDJ", "", width - 10, BigDecimal.class,false,false));
		colsTmp.add(new ColInfo("colCPSL", "", width - 10, BigDecimal.class,false,false));
		colsTmp.add(new ColInfo("colYCJE", "", width - 10, BigDecimal.class));
		colsTmp.add(new ColInfo("colFTJE", "", width - 10, BigDecimal.class));
		colsTmp.add(new ColInfo("colJEC", "", width, BigDecimal.class));

		for (ColInfo c : colsTmp){
			// Display names come from the key JiuXiBillMrg plus the column name, such as
			// JiuXiBillMrg.colCPLX.
			c.dspName = getMessage(String.format("JiuXiBillMrg.%s", c.name));
		}
			
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
	}
	
	@Override
	protected void setReportTitle(JasperDesign jasperDesign){
		JRDesignBand band=new JRDesignBand();
		band.setSplitType(SplitTypeEnum.STRETCH);
		jasperDesign.setTitle(band);
		
		int curY = 0;
		int curX = 0;
		
		JRFont titleFont = new JRBaseFont();
		titleFont.setFontName(getMessage("font_song_ti"));
		titleFont.setBold(true);
		titleFont.setFontSize(14);
		
		JRFont paraFont = new JRBaseFont();
		paraFont.setFontName(getMessage("font_song_ti"));
		paraFont.setBold(true);
		paraFont.setFontSize(9);
		
		JRDesignStaticText title = new JRDesignStaticText();
		title.setText(getMessage("JiuXiBillMrg.jxdmx"));
		title.setX(0);
		title.setY(curY);
		// The title spans the column width, while the header fields below are laid out from the
		// page width.
		title.setWidth(jasperDesign.getColumnWidth());
		title.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
		title.setHeight(20);
		title.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
		band.addElement(title);
		band.setHeight(band.getHeight() + title.getHeight());
		curY += title.getHeight();

		title.setFont(titleFont);

		/*****打印详单时需要打印单号打印******/
		String ShopName = "";
		String billID = "";
		String kdTime = "";
		String danXiJinE = "";
		String xiShu = "";
		String jiuXiJinE = "";
		String sanDianJinE = "";
		String ffw = "";
		String xiaoJi = "";
		Integer pid = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		// Header values stay empty strings when no row is selected or when the total row is
		// selected.
		int idx = table.getSelectedRow();
		if (idx != -1 && idx < data.size() - 1){
			Object[] v = data.get(idx);
			ShopName = (String)v[0];
			billID = (String)v[1];
			kdTime = sdf.format(v[2]);
			danXiJinE = CommonFunc.formate(getValNotNull((BigDecimal) v[3]));
			Integer iRenShu = (Integer)v[4];
			// XiShu is printed only when it is nonzero, so a zero leaves the field blank.
			if (iRenShu != 0){
				xiShu = iRenShu.toString();
			}
			jiuXiJinE = CommonFunc.formate(getValNotNull((BigDecimal) v[5]));
			sanDianJinE = CommonFunc.formate(getValNotNull((BigDecimal) v[6]));
			ffw = CommonFunc.formate(getValNotNull((BigDecimal) v[7]));
			xiaoJi = CommonFunc.formate(getValNotNull((BigDecimal) v[8]));
			pid = (Integer) v[9];
		}
		
		// The list holds nine label and value pairs, always 18 entries. Even indexes are labels
		// and odd indexes are values.
		List<String> paras = new Vector<String>();
		
		paras.add(getMessage("JiuXiBillMrg.colDM"));paras.add(ShopName);
		paras.add(getMessage("JiuXiBillMrg.colZDBH"));paras.add(billID);
		paras.add(getMessage("JiuXiBillMrg.colKDSJ"));paras.add(kdTime);
		paras.add(getMessage("JiuXiBillMrg.colDXJE"));paras.add(danXiJinE);
		paras.add(getMessage("JiuXiBillMrg.colXS"));paras.add(xiShu.toString());
		paras.add(getMessage("JiuXiBillMrg.colJXJE"));paras.add(jiuXiJinE);
		paras.add(getMessage("JiuXiBillMrg.colSDJE"));paras.add(sanDianJinE);
		paras.add(getMessage("JiuXiBillMrg.colFUF"));paras.add(ffw);
		paras.add(getMessage("HeJi"));paras.add(xiaoJi);
		
		// Six cells fit on a line, which is three pairs, so the 18 entries fill exactly three
		// lines of 20 each.
		int width = jasperDesign.getPageWidth()/6;
		for (int i = 0; i < paras.size(); i++){
			String para = paras.get(i);
			JRDesignStaticText text = new JRDesignStaticText();
			text.setX(curX);
			text.setY(curY);
			text.setWidth(width);
			text.setHeight(20);
			if (i % 2 == 0){
				text.setText(String.format("%s:", para));
				text.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
			}
			else{
				text.setText(para);
				text.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
			}
			text.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
			
			band.addElement(text);
			
			// After every sixth cell the cursor moves to the next line and the band grows by one
			// line height.
			if ((i+1) % 6 == 0){
				curY += text.getHeight();
				band.setHeight(band.getHeight() + text.getHeight());
				curX =0;
			}
			else{
				curX += text.getWidth();
			}
			
			text.setFont(paraFont);
		}
 
		// The band height ends as 20 for the title, 60 for the three header lines, and 20 of
		// trailing space.
		band.setHeight(band.getHeight() + 20);
	}

	@Override
	protected String getReportSaveName() {
		String billID = "";
		int idx = table.getSelectedRow();
		if (idx != -1 && idx < data.size() - 1){
			Object[] v = data.get(idx);
			billID = (String)v[1];
		}
			
		// With no valid bill selected the ID is empty, so the name ends with the underscore.
		return String.format("%s_%s", getMessage("JiuXiBillMrg.jxdmx"), billID);
	}

	@Override
	protected String getSqlForDataSource() {
		int[] rowIndexs = table.getSelectedRows();
		// Only the first selected row is used. A null result is returned for the total row.
		int index = rowIndexs[0];
		if (index < 0 || index >= data.size() - 1){
			return null;
		}
		Integer pid = (Integer)data.get(index)[9];
		
		String sql = "";
		sql += "SELECT ISNULL(item.IsJiuXi,0) leiXing\n";
		sql += "       ,item.XiaFeiCaiPingID\n";
		sql += "       ,item.XiaFeiCaiPingName\n";
		sql += "       ,item.JiaGe\n";
		sql += "       ,item.XiaoFeiShuLiang\n";		
		// ycje example: price 10, quantity 3, item discount 2, fees 1 + 1 and processing discount
		// 0 give 30. When the bill's MianDiaoFuWuFei is above 0, the fees are dropped and the
		// result is 28.
		sql += "       ,item.JiaGe * item.XiaoFeiShuLiang - item.ShiPinZheKuoE\n";
		sql += "         + CASE WHEN ISNULL(bill.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (item.ShiPinFuWuFei + item.JiaGongFuWuFei) END\n";
		sql += "         - item.JiaGongZheKuoE ycje\n";
		// ftje uses the same fee and discount terms as ycje, but starts from ShiPinFei instead of
		// price times quantity.
		sql += "       ,item.ShiPinFei - item.ShiPinZheKuoE\n";
		sql += "         + CASE WHEN ISNULL(bill.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (item.ShiPinFuWuFei + item.JiaGongFuWuFei) END\n";
		sql += "         - item.JiaGongZheKuoE ftje \n";
		// c1 is price times quantity minus ShiPinFei. The eight selected columns line up with the
		// eight ColInfo entries.
		sql += "       ,item.JiaGe * item.XiaoFeiShuLiang - item.ShiPinFei c1\n";
		sql += "FROM XiaoFeiCaiPingEx item\n";
		sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
		// The PID is an Integer read from the data row, and it is formatted into the SQL as a
		// number.
		sql += String.format("WHERE bill.PID = %d\n", pid);
		sql += "      AND ISNULL(jiuXiJinE,0) > 0\n";
		sql += sqlHelper.addShopFillterSql("bill");
		// Items whose IsJiuXi is nonzero are listed first.
		sql += "ORDER BY ISNULL(item.IsJiuXi,0) DESC\n";
		
		return sql;
	}

	@Override
	protected List<Object[]> convertData(List<Object[]> data) {
		for (Object[] v : data){
			// The query maps a null IsJiuXi to 0, and the column arrives as a Byte. It is replaced
			// in place: 0 becomes the SanDianCai label and any other value becomes the jiuXiCai
			// label.
			Byte b = (Byte)v[0];
			if (b == 0){
				v[0] = getMessage("JiuXiBillMrg.SanDianCai");
			}
			else{
				v[0] = getMessage("JiuXiBillMrg.jiuXiCai");
			}
		}
		return data;
	}
	
	private String getWhereSql(){
		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sql = "WHERE \n";
		// DATEDIFF by DAY compares calendar days only, so both ends are inclusive whatever the
		// time of day. A bill opened late on the end day still matches.
		sql += String.format("      (DATEDIFF(DAY,'%s',KaiTaiShiJian) >= 0 \n", sdfTime.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY,KaiTaiShiJian,'%s') >= 0) \n", sdfTime.format(paraJieShuShiJian.getValue()));
		// Only bills with a positive JiuXiJinE are kept, and bills settled by JieZhangFangShi
		// 'LJZ' are left out.
		sql += "      AND ISNULL(jiuXiJinE,0) > 0\n";
		sql += "      AND JieZhangFangShi <> 'LJZ'\n";
		return sql;
	}
	
	/**
	 * The same model feeds the Swing table and acts as a JasperReports data source.
	 */
	private class TableModel extends AbstractTableModel implements JRDataSource{
		@Override
		public int getColumnCount() {			
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Every column is reported as String, whatever the class of the stored value.
			return String.class;
		}

		@Override
		public String getColumnName(int column) {
			return getMessage(colNames.get(column));
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// An out-of-range row returns null. getFieldValue depends on this before next() is
			// first called.
			if (rowIndex < 0 || rowIndex >= data.size())
				return null;
			
			Object val = data.get(rowIndex)[columnIndex];
			if (val == null)
				return null;
			
			// The open-time column is shown as month-day hour:minute.
			if (columnIndex == 2){
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				return sdf.format(val);
			}
			else{
				return val;
			}
		}
		
		@Override 
		public boolean isCellEditable(int rowIndex,int colIndex){ 
			return false;
		}

		/**
		 * index is the data-source cursor. It starts before the first row and is only ever
		 * increased by next().
		 */
		private Integer index = -1;
		@Override
		public Object getFieldValue(JRField f) throws JRException {
			String colName = f.getName();			
	        for(int col=0;col<colNames.size();col++){
	        	// Report field names are matched against the localized column headers, not against
	        	// the message keys.
	        	if(colName.equals(tableModel.getColumnName(col))){
	        		return tableModel.getValueAt(index, col);
	        	}
	        }
	        return null;
		}

		@Override
		public boolean next() throws JRException {
			// The cursor stops before the last element, so the total row is never passed to the
			// report.
			index++;
			return index >= 0 && index < data.size() - 1;
		}
	}
	
	private List<String> colNames = new Vector<String>();
	/**
	 * data holds the rows from the last successful refresh, with the total row always last.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private TableModel tableModel;
	private CommonTable table;
	private JTabbedPane tabPanel;
}
