/*
 * Builds a stock-count records report with two tabs: a list of finished count bills for one
 * warehouse or department, and a per-item detail report for the bill picked from that list.
 * Refreshing on the first tab runs the list query on a SwingWorker and stores its rows in data. A
 * double-click, or refreshing on the second tab, has the base report call getSqlForDataSource and
 * initTitleInfo. Both read the selected table row back from data, so the list must be loaded and a
 * row selected before any detail can be shown. Three radio buttons narrow the detail to all items,
 * shortage items only, or surplus items only.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.JXCDateTimeChooser;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.JinXiaoCunReportBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

public class PanDianJiLu extends JinXiaoCunReportBase
{
	@Override
	public String getQXKey() {
		return "kuCunFenXi";
	}
	
	@Override
	protected Boolean checkOnlyOneShop() {
		return true;
	}
	
    //////////////////////////////////////////////////////////////////////////
    // 内部参数定义相关
    //////////////////////////////////////////////////////////////////////////
	private JRadioButton rbtnSywp;
	private JRadioButton rbtnPkwp;
	private JRadioButton rbtnPywp;
	private CommonTable table;
	private TableModel tableModel;
	private List<String> colNames;
	
	/**
	 * Sets up the date chooser, the item-filter radio buttons and the refresh action; layoutPara
	 * places these components afterwards.
	 */
	@Override
	protected void createInnerPara()
	{
		super.createInnerPara();
		
		//剔除“收货时间”，baseDate中只留下“开票时间”和“完成时间”
	    LinkedHashMap<String,String> cbShiJianItemFileName = new LinkedHashMap<String,String>();
	    // Only two time choices are offered, both labels indented by two spaces, and the
	    // completion time is the initial one.
	    cbShiJianItemFileName.put("  "+getMessage("InitSysBase.dateShengHe"), "WanChengShiJian");
	    cbShiJianItemFileName.put("  "+getMessage("InitSysBase.dateKaiPiao"), "KaiShiShiJian");
		((JXCDateTimeChooser)dateTime).setOrgShiJianFileName(cbShiJianItemFileName, "WanChengShiJian");
		
		rbtnSywp = new JRadioButton();
		rbtnSywp.setText(getMessage("GoodsPanDianBase.xssywp"));
		rbtnPkwp = new JRadioButton();
		rbtnPkwp.setText(getMessage("GoodsPanDianBase.zxspkwp"));
		rbtnPywp = new JRadioButton();
		rbtnPywp.setText(getMessage("GoodsPanDianBase.zxspywp"));
		
		// Grouping makes the three filters mutually exclusive; with rbtnSywp preselected, the
		// detail query starts with no gain/loss condition.
		ButtonGroup  bg = new ButtonGroup ();
		bg.add(rbtnSywp);
		bg.add(rbtnPkwp);
		bg.add(rbtnPywp);
		rbtnSywp.setSelected(true);
		
		//刷新按钮要拦截
		btnShaXin.setAction(new ReflashTbl());
	}

	@Override
	protected void layoutPara(JPanel panel) {
    	// Both scope radio buttons get the same fixed label width, so their combo boxes line up.
    	fixSize(rbtnCangKu, ParaForInputBase.fixSizeForLable);
    	fixSize(rbtnBuMen, ParaForInputBase.fixSizeForLable);
		
    	// Lays out two rows: shop and date range first, then warehouse/department scope, item
    	// filter and refresh.
    	PanelBuilder pb = new PanelBuilder();
    	pb.setInsets(new Insets(3,0,3,0));
    	pb.add(labChainStore);pb.add(cbChainStore);
    	pb.add(cbShiJian);pb.add(cbShiJianDuan);
    	pb.add(paraKaiShiShiJian.getLabel());pb.add(paraKaiShiShiJian.getComponent());
    	pb.add(paraJieShuShiJian.getLabel());pb.add(paraJieShuShiJian.getComponent());
		pb.addHorizontalGlue();
		
    	pb.addBlankLn();
    	pb.add(rbtnCangKu);pb.add(cbCangKu);
		pb.add(rbtnBuMen);pb.add(cbBuMen);
    	pb.add(rbtnSywp);pb.add(rbtnPkwp);pb.add(rbtnPywp);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
    	pb.doLayout(panel);
    	
    	// The list is cleared before refilling, so laying out again does not leave duplicate
    	// entries.
    	parasForWeb.clear();
    	parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
    	parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
    	parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
    	parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
    	parasForWeb.add(new ParaForWeb(rbtnCangKu, cbCangKu, true));
    	parasForWeb.add(new ParaForWeb(rbtnBuMen, cbBuMen, false));
    	parasForWeb.add(new ParaForWeb(rbtnSywp, true));
    	parasForWeb.add(new ParaForWeb(rbtnPkwp, false));
    	parasForWeb.add(new ParaForWeb(rbtnPywp, false));
    	parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	/**
	 * Builds the printed title from the selected list row: column 0 is the bill number and column
	 * 1 is the completion time text.
	 */
	@Override
	protected void initTitleInfo()
	{
		//当前选中的行
		int row = table.getSelectedRow();
		// With no row selected, titleInfo keeps whatever an earlier call put there.
		if(row == -1)return;
		
		String pddID = (String)data.get(row)[0];
		String pddSj = (String)data.get(row)[1];
		
		titleInfo.clear();
		
	    String tips = getMessage("PanDianJiLu.title");
	    titleInfo.add(new Object[]{tips, 14});

        // The message arguments are the scope name, the bill number and the time; whichever scope
        // radio button is on picks both the combo box and the message key, and a signer label is
        // appended.
        if(rbtnCangKu.isSelected())
        {
			String[] strs = new String[3];
	    	strs[0] = (String)cbCangKu.getSelectedItem() ;
	    	strs[1] = pddID ;
	    	strs[2] = pddSj ;
	    	tips = getMessageSource().getMessage("PanDianJiLu.titleCk",strs);
			tips += " 盘点人签名：";
        }
        else
        {
        	String[] strs = new String[3];
	    	strs[0] =(String)cbBuMen.getSelectedItem() ;
	    	strs[1] = pddID ;
	    	strs[2] = pddSj ;
	    	tips = getMessageSource().getMessage("PanDianJiLu.titleBm",strs);
			tips += " 盘点人签名：";
		}
	    titleInfo.add(new Object[]{tips, 9});
	}
	
	@Override
	protected void initParaInfo() 
	{
		// No parameter lines are kept for this report; the title lines built above carry the scope
		// and the bill.
		paraInfos.clear();
	}
	
	@Override
	protected String getReportTitle() 
	{
		return getMessage("PanDianJiLu.title");
	}
	
	@Override
	protected String getReportSaveName() 
	{
		return getMessage("PanDianJiLu.title");
	}
	
	//////////////////////////////////////////////////////////////////////////
    // 初始化各列信息
	//////////////////////////////////////////////////////////////////////////
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) 
	{
		// Defines the nine detail columns, in the same order as the columns selected by
		// getSqlForDataSource.
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		
		int sumWidth = A4_LAN_COL_WIDTH;
		// The offsets of the first eight columns (-30, +30, -40, +10, +10, 0, +10, +10) add up to
		// zero, so they take exactly 8*width. The last column takes the rest, which absorbs the
		// integer-division remainder. With a total of 905, width is 100, the first eight use 800
		// and ykje gets 105, so the columns fill exactly 905.
		int width = sumWidth / 9;
		colsTmp.add(new ColInfo("wpbh", "", (width - 30), String.class));
		colsTmp.add(new ColInfo("wpmc", "", (width + 30), String.class));
		colsTmp.add(new ColInfo("dw", "", (width - 40), String.class));
		colsTmp.add(new ColInfo("kcsl", "", (width + 10), BigDecimal.class));
		colsTmp.add(new ColInfo("spsl", "", (width + 10), BigDecimal.class));
		colsTmp.add(new ColInfo("spje", "", (width), BigDecimal.class));
		colsTmp.add(new ColInfo("yksl", "", (width + 10), BigDecimal.class));
		colsTmp.add(new ColInfo("dj", "", (width + 10), BigDecimal.class,false, false));
		colsTmp.add(new ColInfo("ykje", "", (sumWidth - width * 8), BigDecimal.class));
		
	   	// Display names come from message keys formed from each column name, such as
	   	// InitSysBase.kcsl.
	   	for(ColInfo c : colsTmp){
    		c.dspName = getMessage(String.format("InitSysBase.%s", c.name));
    	}
		
		return colsTmp;
	}
	
	//////////////////////////////////////////////////////////////////////////
    // 编写自定义的sql语句部分
	//////////////////////////////////////////////////////////////////////////
	@Override
	protected String getSqlForDataSource() 
	{
		//-----------------------------------------------------
		//当前选中的行
		//-----------------------------------------------------
		int row = table.getSelectedRow();
		// An empty string is returned when no list row is selected.
		if(row == -1)return "";
		
		// Column 3 is bill.PID from the list query; the table model shows only three columns, so
		// this value stays hidden but stays in each row.
		Integer pddPid = (Integer)data.get(row)[3];
		
		//-----------------------------------------------------
		//生成sql语句
		//-----------------------------------------------------
		String sql = "";
		sql += "SELECT item.BeiPanWuPingID\n";
		sql += "       ,item.BeiPanWuPingName\n";
		sql += "       ,item.DanWei\n";
		sql += "       ,item.KuCunShuLiang\n";
		sql += "       ,item.ShiPanShuLiang\n";
		// The counted value is computed here, not read from storage: 12 counted at a unit price of
		// 2.50 gives 30.00.
		sql += "       ,item.ShiPanShuLiang * item.PanDianDanJia spje\n";
		sql += "       ,item.YinKuiShuLiang\n";
		sql += "       ,item.PanDianDanJia\n";
		sql += "       ,item.YinKuiJinE\n";
		sql += "FROM BeiPanWuPing item\n";
		sql += "INNER JOIN PanDianDan bill ON item.PanDianD = bill.PID\n";
		
		sql += String.format("WHERE bill.PID = %d\n", pddPid);
		
		// Negative YinKuiShuLiang marks a shortage and positive a surplus; items with zero
		// difference appear only under the all-items filter.
		if(rbtnPkwp.isSelected())
		{
			//盘亏商品
			sql += "      AND item.YinKuiShuLiang < 0\n";
		}
		else if(rbtnPywp.isSelected())
		{
			//盘盈商品
			sql += "      AND item.YinKuiShuLiang > 0\n";
		}
			
		sql += "ORDER BY item.BeiPanWuPingID ASC\n";
		
		return sql;
	}
	
    //////////////////////////////////////////////////////////////////////////
    // 创建报表显示部分
	//////////////////////////////////////////////////////////////////////////
    private JTabbedPane tabPanel;
    
	/**
	 * The tab order matters: ReflashTbl and MouseAdpForTbl treat index 0 as the bill list and
	 * index 1 as the base detail report.
	 */
	@Override
	protected JPanel createReportPanel() 
	{
    	//tab
    	tabPanel = new JTabbedPane();
    	tabPanel.addTab(getMessage("PanDianJiLu.pddhz"), createTblPanel());
    	tabPanel.addTab(getMessage("PanDianJiLu.pddmx"), super.createReportPanel());
    	
    	JPanel panel = new JPanel(new BorderLayout());
    	panel.add(new JScrollPane(tabPanel));
    	
    	return panel;
	}
	
	//============================================================================
	//============================================================================
	//============================================================================
    private class ReflashTbl extends AbstractAction
    {
    	/**
    	 * Replaces the refresh button's action so one button serves both tabs.
    	 */
    	public ReflashTbl()
    	{
    		super(getMessage("Reflash"));
    	}

		@Override
		public void actionPerformed(ActionEvent arg0) 
		{
			// On the list tab the bills are reloaded; on the detail tab the report is rerun only
			// when a bill row is selected, because there is no bill ID to query otherwise.
			if(tabPanel.getSelectedIndex() == 0)
			{
				reflashTblPanel();
			}
			else
			{
				int row = table.getSelectedRow();
				if(row != -1)
				{
					reflashReport();
				}
			}
		}
    }
    //============================================================================
    //============================================================================
    //============================================================================
    private void reflashTblPanel()
    {
    	// Only one of the two names is set, depending on the scope radio button; they are copied
    	// into finals so the anonymous worker can capture them.
    	String ckNameTmp = null;
    	String bmNameTmp = null;
		if(rbtnCangKu.isSelected())
		{
			ckNameTmp = (String)cbCangKu.getSelectedItem();
		}
		else
		{
			bmNameTmp = (String)cbBuMen.getSelectedItem();
		}
		
		final String ckName = ckNameTmp;
		final String bmName = bmNameTmp;
    	
    	new SwingWorker<Void, Void>()
    	{
    		// Starts as an empty list, so when the query is skipped or fails, done() still swaps
    		// in an empty result and clears the table.
    		List<Object[]> dataTmp = new Vector<Object[]>();
    		
			@Override
			protected Void doInBackground() throws Exception 
			{
				// With no scope name there is nothing to query, and the worker returns early.
				if(isNull(ckName) && isNull(bmName))return null;
				
		    	String shopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
				
				String sql = "";
				
				sql += "SELECT bill.PanDianDanID\n";
				// Style 20 of CONVERT formats the completion time as yyyy-mm-dd hh:mi:ss text;
				// this is the string that initTitleInfo later reads from column 1.
				sql += "       ,CONVERT(varchar(100), bill.WanChengShiJian, 20)\n";
				sql += "       ,bill.ZhiDanRen\n";
				sql += "       ,bill.PID\n";
				sql += "FROM PanDianDan bill\n";
				
				// Exactly one of the warehouse or department joins is added, matching the name
				// filter added further down.
				sql += "INNER JOIN St_AccountPeriod period ON bill.AccountPeriod = period.PID\n";
				
				if(!isNull(ckName))
				    sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
				else
				    sql += "INNER JOIN Department bm ON bill.Bumen = bm.PID\n";
				
				//已经完成的
				sql += "WHERE bill.Finished = 1\n";
				
				String beginDate = sdfDate.format(paraKaiShiShiJian.getValue());
				String endDate = sdfDate.format(paraJieShuShiJian.getValue());
				// Both DATEDIFF checks compare whole days, so a bill finished at any time on the
				// begin or end date is included: begin <= completion day <= end.
				sql += String.format("\t\tAND DATEDIFF(DAY, '%s', bill.WanChengShiJian) >= 0\n", beginDate);
				sql += String.format("\t\tAND DATEDIFF(DAY, '%s', bill.WanChengShiJian) <= 0\n", endDate);
				
				//排除期初与月末盘点点
				sql += "      AND (bill.QiChuPanDian IS NULL OR bill.QiChuPanDian = 0)\n";
				sql += "      AND (bill.YueMoPanDian IS NULL OR bill.YueMoPanDian = 0)\n";
				
				sql += sqlHelper.addShopFillterSql("bill");
				
				//名称中的单引号需转义
				if(!isNull(ckName))
				    sql += String.format("      AND ck.WarehouseName = '%s'\n", ckName.replace("'", "''"));
				else
				    sql += String.format("      AND bm.DepartmentName = '%s'\n", bmName == null ? null : bmName.replace("'", "''"));
				
				sql += "ORDER BY bill.WanChengShiJian ASC\n";
				
				// replaceByShiJian rewrites the assembled text after all conditions are in place,
				// so it must stay the last step before execution.
				sql = replaceByShiJian(sql);
				
				dataTmp = executeSqlRetList(sql);
				
				return null;
			}
			
			@Override
			protected void done()
			{
				//刷新
				data = dataTmp;
				// done() runs on the event thread, so swapping data and notifying the table here
				// keeps the table model updated only from that thread.
				tableModel.fireTableDataChanged();
				try
				{
					get();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
				catch (ExecutionException e)
				{
					// A failed query shows its cause in a dialog, after the table has been
					// cleared.
					JOptionPane.showMessageDialog(tabPanel, String.valueOf(e.getCause()), getReportTitle(), JOptionPane.ERROR_MESSAGE);
				}
			}
    	}.execute();
    }
    
    //============================================================================
    //============================================================================
    //============================================================================
    private List<Object[]> data = new Vector<Object[]>();

    /**
     * A general refresh updates the filters and reloads only the bill list, not the detail tab.
     */
    @Override
    public void reflash() 
    {
		reflashFilter();
		
		reflashTblPanel();
	}
    
    //============================================================================
    //============================================================================
    //============================================================================
    private JPanel createTblPanel()
    {
    	// Three visible headings for the list: bill number, count time and counter; the fourth
    	// value in each row (the PID) has no column.
    	colNames = new Vector<String>();
    	colNames.add(getMessage("PanDianJiLu.danHao"));
    	colNames.add(getMessage("PanDianJiLu.pdsj"));
    	colNames.add(getMessage("PanDianJiLu.pdr"));
    	
    	tableModel = new TableModel();
    	table = new CommonTable(tableModel);
    	table.setColWidth(0, 150);
    	table.setColWidth(1, 150);
    	table.setColWidth(2, 80);
    	
    	// Double-clicks on the list open the detail tab for the chosen bill.
    	table.addMouseListener(new MouseAdpForTbl());
    	
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
    	
    	return panel;
    }
    
	//============================================================================
	//============================================================================
	//============================================================================
	private class TableModel extends AbstractTableModel
	{
		/**
		 * Reads the shared data list directly, so a row count or cell lookup always reflects the
		 * latest list that done() stored.
		 */
		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Every list column is declared as String, which matches the bill number, the
			// formatted time and the counter name.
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
		public Object getValueAt(int row, int col) {
			return data.get(row)[col];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The list is read-only; it is used only for picking a bill.
			return false;
		}
	}
	
	//============================================================================
	//============================================================================
	//============================================================================
	private class MouseAdpForTbl extends MouseAdapter
	{
		/**
		 * JTable selects the row on mouse press, so by release the double-clicked row is the
		 * selected one that getSqlForDataSource reads.
		 */
		@Override
		public void mouseReleased(MouseEvent e) 
		{
			//双击
			if(e.getClickCount() <= 1)return;
			
			// Switches to the detail tab first so the reloaded report is the one on screen.
			tabPanel.setSelectedIndex(1);
			
			reflashReport();
		}
	}
}
