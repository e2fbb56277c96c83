/*
 * Shows a reverse-checkout browser with two panels. On the left are a date-range and shop filter
 * above a table that lists each reverse-checkout record and the current bill it belongs to. On the
 * right the bill selected in the table is rendered as a checkout printout. A refresh, from the
 * button or from reflash(), runs the query on a SwingWorker and replaces billData, the list the
 * table model reads. It then selects the first row. That selection fires the table's selection
 * listener, which renders the report in a second worker, so every report update follows a change
 * of table selection.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DateTimeChooser;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class DspFangJieZhang extends FunctionItemBase
{
	@Override
	public ImageIcon getIcon()
	{
		// Looks up the icon under functionItemBtnBg/ and falls back to temp.png from the same
		// folder when the named image is absent.
		ImageIcon icon = ImageManager.getImgIcon(String.format("%s%s", "functionItemBtnBg/", this.getIconName()));//$NON-NLS-1$
		if (icon == null)
			icon = ImageManager.getImgIcon(String.format("%s%s", "functionItemBtnBg/", "temp.png"));//$NON-NLS-1$
		return icon;
	}
	@Override
	public String getIconName()
	{
		return "report_look.png";//$NON-NLS-1$
	}
	@Override
	public String getQXKey() { return "yingYeFenXi"; }//$NON-NLS-1$
	
	public void init()
	{
		// The grid has five columns: the filter and table panel spans three and the report panel
		// spans the remaining two.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 5, new Insets(0, 0, 0, 0));
		gx.addComponent(crtLeftPanel(), 0, 0, 3, 1);
		gx.addComponent(crtRightPanel(), 3, 0, 2, 1);
		gx.doLayout(contentPanel);
	}
	
	private JPanel crtLeftPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createFiltForBillPane(), BorderLayout.NORTH);
		panel.add(crtBillPanel(), BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}
	
	private JPanel createFiltForBillPane()
	{
		JButton btnReflash = new JButton(new ReflashBillAction());
		this.fixSize(btnReflash, new Dimension(50, 30));
		btnReflash.setIcon(ImageManager.getImgIcon("Icon/16-16/refresh.png"));
		this.fixSize(btnReflash, ParaForInputBase.fixSizeForLable);
		
		//建立datetime chooser
		DateTimeChooser dateTime = new DateTimeChooser();
		JLabel labShiJianDuan = dateTime.getLabShiJianDuan();
		JComboBox cbShiJianDuan = dateTime.getCbShiJianDuan();
		// The date fields are kept in fields because reflashBillPanel reads their values each time
		// it builds the query.
		paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();
		paraJieShuShiJian = dateTime.getParaJieShuShiJian();
		
		//加盟店和直营店的combobox
		this.labChainStore = new JLabel(this.getMessage("YingYeMingXiBaoBiao.fdmc"));
		this.fixSize(this.labChainStore, ParaForInputBase.fixSizeForLable);
		labChainStore.setHorizontalAlignment(JLabel.RIGHT);
		this.cbChainStore = new JComboBox();
		this.fixSize(this.cbChainStore, ParaForInputBase.fixSizeForComponent);
		// The combo starts with two fixed message entries, then one entry per distinct non-empty
		// ShopName found in XiaoFeiDanEx. Choosing the qbfd entry turns off the shop filter in the
		// query.
		this.cbChainStore.addItem(this.getMessage("YingYeMingXiBaoBiao.qbfd"));
		this.cbChainStore.addItem(this.getMessage("YingYeMingXiBaoBiao.fdbd"));
		String sql = "SELECT DISTINCT ShopName FROM XiaoFeiDanEx";
		List<String> datas = spring.executeSqlRetList(sql);
		for (String shopName : datas)
			if (!"".equals(shopName) && shopName != null)
				this.cbChainStore.addItem(shopName);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(this.labChainStore);
		pb.add(this.cbChainStore);
		JLabel l = new JLabel();
		this.fixSize(l, new Dimension(60, 20));
		pb.add(l);
		pb.addBlankLn();
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(new JLabel());
		pb.add(btnReflash);
		pb.addHorizontalGlue();
		JPanel pane = new JPanel();
		pane.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(pane);
		return pane;
	}
	
	private JComponent crtBillPanel()
	{
		this.billCols.add("DspFangJieZhang.billID");
		this.billCols.add("DspFangJieZhang.billType");
		this.billCols.add("DspFangJieZhang.debitSum");
		this.billCols.add("DspFangJieZhang.lenderSum");
		this.billCols.add("DspFangJieZhang.balanceSum");
		this.billCols.add("AccountDetail.dianming");
		
		// The table columns come from billCols, and each header text is looked up from its message
		// key in BillModel.getColumnName.
		this.billModel = new BillModel();
		billTable = new CommonTable(this.billModel);
		billTable.setColWidth(0, 180);
		billTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips intermediate events while a selection is still being dragged, so the
				// report is rebuilt only once per final selection.
				if (e.getValueIsAdjusting())
					return;
				DspFangJieZhang.this.reflashReportPanel();
			}});
		return new JScrollPane(billTable);
	}
	
	private JPanel crtRightPanel()
	{
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);
		return reportPanel;
	}
	
	@Override
	public void reflash() { this.reflashBillPanel(); }
	
	public void reflashBillPanel()
	{
		new SwingWorker<Void, Void>(){
			// Rows are collected here on the worker thread and only handed to billData in done(),
			// so the table model never sees a half-loaded list.
			List<Object[]> billDataTmp;
			
			@Override
			protected Void doInBackground() throws Exception
			{
				String sql = null;
				// Every selected row has the same nine columns in the same order. BillModel and
				// reflashReportPanel rely on the positions: 0–4 are shown directly, index 6 is the
				// real bill ID and index 8 is the shop name.
				sql = "SELECT ISNULL(FalseID, XiaoFeiDanID) AS DanID\n";
				sql += "      ,TaiMing\n";
				sql += "      ,FanJieZhangRen\n";
				sql += "      ,FanJieZhangShiJian\n";
				sql += "      ,ShiShouJinE\n";
				sql += "      ,PID\n";
				sql += "      ,XiaoFeiDanID\n";
				sql += "      ,XiaoFeiDanID XiaoFeiDanIDEx\n";
				sql += "      ,ShopName\n";
				sql += "FROM XiaoFeiDanFJZ\n";
				// The two DATEDIFF tests keep rows whose business day falls between the start and
				// end dates, both included, comparing by day only so the time of day is ignored.
				sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 \n", sdfDate.format(paraKaiShiShiJian.getValue()));
				sql += String.format("      AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 \n", sdfDate.format(paraJieShuShiJian.getValue()));
				String qbfd = DspFangJieZhang.this.getMessage("YingYeMingXiBaoBiao.qbfd");
				String shopName = (String)cbChainStore.getSelectedItem();
				// Any selected entry other than the qbfd one becomes an exact ShopName filter;
				// single quotes are doubled so a name like O'Hara stays a valid string literal.
				if (shopName != null && !"".equals(shopName) && !shopName.equals(qbfd))
					sql += String.format("\t\tAND ShopName = '%s'\n", shopName.replace("'", "''"));
				
				sql += "UNION ALL\n";
				sql += "SELECT ISNULL(FalseID, XiaoFeiDanID) AS DanID\n";
				sql += "      ,TaiMing\n";
				sql += "      ,FanJieZhangRen\n";
				sql += "      ,FanJieZhangShiJian\n";
				sql += "      ,ShiShouJinE\n";
				sql += "      ,PID\n";
				sql += "      ,XiaoFeiDanID\n";
				// Current bills get '_99' appended to their sort key. Their ID and their sort key
				// therefore differ, while reverse-checkout rows sort by the plain ID.
				sql += "      ,XiaoFeiDanID + '_99' XiaoFeiDanIDEx\n";
				sql += "      ,ShopName\n";
				sql += "FROM XiaoFeiDanEx\n";
				sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 \n", sdfDate.format(paraKaiShiShiJian.getValue()));
				sql += String.format("      AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 \n", sdfDate.format(paraJieShuShiJian.getValue()));
				if (shopName != null && !"".equals(shopName) && !shopName.equals(qbfd))
					sql += String.format("\t\tAND ShopName = '%s'\n", shopName.replace("'", "''"));
				// 只取有反结账记录的消费单
				sql += "      AND XiaoFeiDanID IN (SELECT DISTINCT(LEFT(XiaoFeiDanID,14))\n";
				sql += "                               FROM XiaoFeiDanFJZ)\n";
				
				// Sorting by shop first and then by the extended key lays out each shop's rows
				// together.
				sql += "ORDER BY ShopName ASC,XiaoFeiDanIDEx ASC\n";
				
				billDataTmp = executeSqlRetList(sql);
				return null;
			}
			@Override
			protected void done()
			{
				try
				{
					get();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					billDataTmp = new Vector<Object[]>();
				}
				DspFangJieZhang.this.billData = billDataTmp;
				billModel.fireTableDataChanged();
				// Selecting row 0 fires the selection listener, which renders that bill. With no
				// rows nothing fires, so the report panel is cleared by a direct call.
				if (DspFangJieZhang.this.billData.size() > 0)
					billTable.getSelectionModel().setSelectionInterval(0, 0);
				else
					DspFangJieZhang.this.reflashReportPanel();
			}
		}.execute();
	}
	
	private void reflashReportPanel()
	{
		int row = billTable.getSelectedRow();
		// With no selection the right panel is emptied and no worker is started.
		if (row == -1)
		{
			reportPanel.removeAll();			
			reportPanel.updateUI();
			return;
		}
		Object[] v = billData.get(row);
		// Index 6 is the raw XiaoFeiDanID, not the displayed DanID. The report is looked up by
		// this ID, while the table shows FalseID when one exists.
		final String realXdfID = (String)v[6];
		new SwingWorker<Void, Void>()
		{
			JPanel jasperPrint;

			@Override
			protected Void doInBackground() throws Exception 
			{
				Map paras = getComPara();
				// The bill ID goes in as the {@BillID} parameter on top of the shared parameters
				// from getComPara. The map is serialised into the job, and the job is rendered
				// into a panel rather than sent to a printer.
				paras.put("{@BillID}", realXdfID);
				
				Prn_PrintJob job = new Prn_PrintJob();
				job.setType(PrintBillType.CheckOut);
				job.setParas(HibernateFactorySupport.ObjectToBlob(paras));
				job.setCreateTime(new Timestamp(System.currentTimeMillis()));
				job.setPrintCount(0);
				
				DriverHandler printHandler = new DriverHandler();
				printHandler.setSessionFactory(getSessionFactory());
				// 用realXdfID的长度来判断是否是反结账表中的账单
				if (realXdfID.length() == 17)
				{
					printHandler.setNeedReplaceToFJZ(true);
				}
				printHandler.setCurJob(job);
				jasperPrint = printHandler.genPanel();				
				jasperPrint.setBackground(Color.white);
				return null;
			}
			@Override
			protected void done()
			{
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());
				reportPanel.setBackground(Color.red);
				// If rendering threw, jasperPrint is still null, so the panel is left empty
				// instead of showing an error.
				if (jasperPrint != null)
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				reportPanel.updateUI();
			}
		}.execute();
	}
		
	private class BillModel extends AbstractTableModel
	{
		@Override
		public int getColumnCount()
		{
			return DspFangJieZhang.this.billCols.size();
		}
		@Override
		public Class<?> getColumnClass(int col)
		{
			switch (col)
			{
			// Column 4 holds ShiShouJinE, so it is typed as BigDecimal; every other column is
			// treated as text.
			case 4:
				return BigDecimal.class;
			default:
				return String.class;
			}
		}
		@Override
		public String getColumnName(int column)
		{
			String key = DspFangJieZhang.this.billCols.get(column);
			return DspFangJieZhang.this.getMessage(key);
		}
		@Override
		public int getRowCount()
		{
			return DspFangJieZhang.this.billData.size();
		}
		@Override
		public Object getValueAt(int row, int col)
		{
			// The sixth displayed column skips query indexes 5 to 7 and shows index 8, the shop
			// name. Columns 0 to 4 map one-to-one onto the query row.
			if (col == 5)
				return DspFangJieZhang.this.billData.get(row)[8];
			else
				return DspFangJieZhang.this.billData.get(row)[col];
		}		
	}
	private class ReflashBillAction extends AbstractAction
	{
		public ReflashBillAction()
		{
			super(DspFangJieZhang.this.getMessage("Reflash"));
		}
		@Override
		public void actionPerformed(ActionEvent e)
		{
			DspFangJieZhang.this.reflashBillPanel();
		}		
	}
	
	/**
	 * billCols holds message keys, not header texts. billData is replaced as a whole by each
	 * refresh and is read by the model on the event thread.
	 */
	private List<String> billCols = new Vector<String>();
	private List<Object[]> billData = new Vector<Object[]>();
	private BillModel billModel;
	private CommonTable billTable;
	
	private ParaForInputBase paraKaiShiShiJian;
	private ParaForInputBase paraJieShuShiJian;
	private JLabel labChainStore;
	private JComboBox cbChainStore;
	
	private JPanel reportPanel;
}
