/*
 * Builds a two-tab report screen on top of DynamicReportBase. The first tab lists dishes together
 * with their own price, the summed price of the sub-dishes grouped under them, and the difference
 * between the two, with a single totals row beneath. The second tab is a detail report. The
 * refresh button and reflash() both run reflashTable, which reloads caiDataInTable and heJi and
 * notifies both table models. Double-clicking a summary row stores that row's OrgPid in
 * ownerRenDianPid, switches to the detail tab and calls reflashReport, so getSqlForDataSource
 * depends on ownerRenDianPid being set first.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class RenDianCai extends DynamicReportBase {

	/**
	 * Index 0 is the summary (filter) tab and index 1 is the detail report; the double-click
	 * handler relies on this order.
	 */
	private JTabbedPane tabP;
	
	@Override
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createTabP(), BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		// Only the summary table is reloaded here; the detail report is reloaded only from a
		// double-click.
		reflashTable();
	}

	@Override
	protected void layoutPara(JPanel panel) {
		// The button's action is replaced with RefreshAction, so clicking it runs reflashTable.
		btnShaXin.setAction(new RefreshAction());
		
		JPanel filterPanel = new JPanel();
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
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.doLayout(filterPanel);
		filterPanel.setBorder(BorderFactory.createEtchedBorder());

		panel.setLayout(new BorderLayout());
		panel.add(filterPanel, BorderLayout.NORTH);
		panel.add(createTablePanel(), BorderLayout.CENTER);
		panel.add(createHJTablePanel(), BorderLayout.SOUTH);
		
		// Cleared first so that repeated layout calls do not pile up duplicate entries.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected Map<String, Object> getParaInReoprt() {
		Map<String, Object> paras = new HashMap<>();
		String beginDate = sdfDate.format(paraKaiShiShiJian.getValue());
		String endDate = sdfDate.format(paraJieShuShiJian.getValue());
		// Builds the tongJiRiQi parameter from the two formatted dates; the second title line
		// reads it as $P{tongJiRiQi}, and initParaInfo declares it as a String.
		String tips = getMessageSource().getMessage("CaiPinXiaoShouHuiZong.tongJiRiQi", new String[] { beginDate, endDate });
		paras.put("tongJiRiQi", tips);
		return paras;
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("CaiPinXiaoShouMingXi.saveName"), 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {

		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The nine variable columns share the width left after the two fixed 100-wide columns. For
		// example, with a width of 1000, comWidth is 800/9 = 88, and the last column gets 800 -
		// 8*88 = 96.
		int comWidth = (A4_PAR_COL_WIDTH - 200) / 9;
		colsTmp.add(new ColInfo("caiHao", "", comWidth, String.class));
		colsTmp.add(new ColInfo("caiMing", "", 100, String.class));
		colsTmp.add(new ColInfo("danHao", "", 100, String.class));
		colsTmp.add(new ColInfo("fangTai", "", comWidth, String.class));
		colsTmp.add(new ColInfo("zengSong", "", comWidth, String.class));
		colsTmp.add(new ColInfo("dianCaiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("tuiCaiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoFeiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("danWei", "", comWidth, String.class));
		colsTmp.add(new ColInfo("danJia", "", comWidth, BigDecimal.class));
		// The last column takes the integer-division remainder, so the widths always add up to
		// A4_PAR_COL_WIDTH.
		colsTmp.add(new ColInfo("xiaoFeiE", "", A4_PAR_COL_WIDTH - 200 - comWidth * 8, BigDecimal.class));
		for (ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("CaiPinXiaoShouMingXi.%s", c.name));
		}
		// group the three quantity columns under one combined header
		if (modInnerPara) {
			// The shared combinColInfo is rebuilt only when modInnerPara is true, and it is
			// cleared first so stale groups are dropped.
			combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("dianCaiShuLiang");
			set.add("tuiCaiShuLiang");
			set.add("xiaoFeiShuLiang");
			combinColInfo.put(getMessage("CaiPinXiaoShouMingXi.shuliang"), set);
		}
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}
	
	@Override
	protected String getReportSaveName() {
		// The replace strips every hyphen from the joined name, including any in the message text,
		// not just those in the dates.
		return String.format("%s_%s_%s", getMessage("CaiPinXiaoShouMingXi.saveName"), sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";

		sql += "SELECT xfcp.XiaFeiCaiPingID\n";
		sql += "\t,xfcp.XiaFeiCaiPingName\n";
		// The third column is either the real bill id or falseID falling back to the real id; the
		// select list must stay in the same order as the eleven columns in initColInfo.
		if (isShowRealBill()) {
			sql += "\t,xfd.XiaoFeiDanId\n";
		} else {
			sql += "\t,ISNULL(xfd.falseID, xfd.XiaoFeiDanId) AS showID\n";
		}
		sql += "\t,xfd.TaiMing\n";
		sql += "\t,CASE WHEN xfcp.ZengSong = 1 THEN 'Y' ELSE 'N' END zs\n";
		sql += "\t,xfcp.DianCaiShuLiang\n";
		sql += "\t,xfcp.TuiCaiShuLiang\n";
		sql += "\t,xfcp.XiaoFeiShuLiang\n";
		sql += "\t,xfcp.DanWei\n";
		sql += "\t,cp.JiaGe\n";
		// Amount is the dish price times the consumed quantity; it fills the xiaoFeiE column.
		sql += "\t,cp.JiaGe * xfcp.XiaoFeiShuLiang\n";

		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// Keeps only sub-dish rows whose PeiCaiMainCai matches the OrgPid taken from the
		// double-clicked summary row.
		sql += String.format("WHERE xfcp.PeiCaiMainCai = %d \n", ownerRenDianPid);
		// Both day bounds are inclusive, and only rows with MaiDanZhuangTai 'YJZ' are kept.
		sql += String.format(" AND DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n", sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));

		sql += sqlHelper.addShopFillterSql("xfd");
		// Hidden bills are left out unless real bills are shown.
		if (!isShowRealBill()) {
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		sql += "ORDER BY xfcp.XiaFeiCaiPingID\n";
		return sql;
	}
	
	@Override
	protected List<Object[]> convertData(List<Object[]> data) {
		// Finds the position of the zengSong column in colInfos to know which data cell to
		// translate.
		int colIdx = 0;
		for (int i = 0; i < colInfos.size(); i++) {
			ColInfo c = colInfos.get(i);
			if (c.name.equals("zengSong")) {
				colIdx = i;
				break;
			}
		}
		// With this setting on, the data index is one below the colInfos index. For example,
		// zengSong at colInfos index 5 is read from v[4].
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HouTaiBaoBiaoJiaXuHao, false)) {
			colIdx--;
		}
		
		for (Object[] v : data) {
			String str = (String) v[colIdx];
			// A null or 'N' shows as NO; any other string, such as the 'Y' the query emits, shows
			// as YES.
			if (str == null || str.equals("N")) {
				v[colIdx] = getMessage("NO");
			} else {
				v[colIdx] = getMessage("YES");
			}
		}
		return data;
	}

	private JTabbedPane createTabP() {
		tabP = new JTabbedPane();

		// Each title is wrapped in tabFormat, so both tab labels are centred in a paragraph of the
		// same width.
		tabP.add(String.format(tabFormat, getMessage("RenDianCai.rdchz")), createFilterPanel());

		tabP.add(String.format(tabFormat, getMessage("RenDianCai.rdcmx")), createReportPanel());

		return tabP;
	}

	private JPanel createTablePanel() {
		logger.trace("enter");
		tableModel = new TableModel();
		final JTable table = new CommonTable(tableModel);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Single clicks are ignored; only a double click opens the detail.
				if (e.getClickCount() <= 1)
					return;
				int row = table.getSelectedRow();
				if (row == -1)
					return;
				// Index 8 is xfcpE.OrgPid, the ninth select column, which the eight-column model
				// never displays.
				ownerRenDianPid = (Integer) caiDataInTable.get(row)[8];
				// The detail tab is selected before the report is reloaded, so the user sees the
				// new detail.
				tabP.setSelectedIndex(1);
				reflashReport();
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		fixSize(panel, new Dimension(0, 73));
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	private JPanel createHJTablePanel() {
		logger.trace("enter");

		hjModel = new HeJiModel();

		final JTable table = new CommonTable(hjModel);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The header is hidden and selection disabled, so the totals row reads as a footer under
		// the summary table's eight columns.
		table.getTableHeader().setVisible(false);
		table.setRowSelectionAllowed(false);
		table.setCellSelectionEnabled(false);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(table, BorderLayout.CENTER);
		return panel;
	}

	private void reflashTable() {
		String sql = "";

		// Select order fixes the row indexes: 0 shop, 1 date (style 23, yyyy-mm-dd), 2 bill id, 3
		// DianCaiRen, 4 dish name, 5 price, 6 sub-dish sum, 7 difference, 8 OrgPid.
		sql += " SELECT xfdE.ShopName \n";
		sql += "\t, CONVERT(varchar(100), xfdE.YingYeRiQi, 23) yyrq \n";
		if (isShowRealBill()) {
			sql += " \t   , xfdE.XiaoFeiDanID  \n";
		} else {
			sql += "\t, ISNULL(xfdE.falseID, xfdE.XiaoFeiDanID) AS showID\n";
		}
		sql += " \t   , xfcpE.DianCaiRen  \n";
		sql += " \t   , xfcpE.XiaFeiCaiPingName \n";
		sql += " \t   , xfcpE.JiaGe \n";
		sql += " \t   , subxfcps.jg \n";
		sql += " \t   , xfcpE.JiaGe - subxfcps.jg yk \n";
		sql += " \t   , xfcpE.OrgPid  \n";
		sql += " FROM XiaoFeiCaiPingEx xfcpE \n";
		sql += " INNER JOIN XiaoFeiDanEx xfdE ON xfdE.PID = xfcpE.XiaoFeiD \n";
		// Sums CaiPing.JiaGe over RenDian = 1 rows per PeiCaiMainCai, across the whole table with
		// no date filter. For example, sub-dishes priced 10 and 15 under pid 7 give jg 25, and a
		// row with OrgPid 7 priced 30 gets yk 5. Rows with no sub-dishes are dropped by the inner
		// join.
		sql += " INNER JOIN ( SELECT SUM(cp.JiaGe) jg \n";
		sql += "                     , subcp.PeiCaiMainCai pcpid  \n";
		sql += " \t\t\t FROM XiaoFeiCaiPingEx subcp \n";
		sql += " \t\t\t INNER JOIN CaiPing cp ON cp.CaiPingID = subcp.XiaFeiCaiPingID \n";
		sql += " \t\t\t WHERE  subcp.RenDian = 1 \n";
		sql += " \t\t\t GROUP BY subcp.PeiCaiMainCai) subxfcps ON subxfcps.pcpid = xfcpE.OrgPid \n";
		// DATEDIFF(day, date, begin) <= 0 means the business date is on or after the start; the
		// next condition bounds it by the end date.
		sql += String.format(" WHERE\tDATEDIFF(DAY,xfdE.YingYeRiQi , '%s') <= 0 \n", sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("        AND DATEDIFF(DAY,xfdE.YingYeRiQi , '%s') >= 0 \n", sdfDate.format(paraJieShuShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("xfdE");	
		if (!isShowRealBill()) {
			sql += "AND ISNULL(xfdE.Hide, 0) = 0\n";
		}
		// The list is replaced, and the model reads it directly, so firing the change is enough to
		// redraw the table.
		caiDataInTable = executeSqlRetList(sql);
		tableModel.fireTableDataChanged();

		// An empty result leaves all three totals at zero.
		BigDecimal tcje = BigDecimal.ZERO;
		BigDecimal sjje = BigDecimal.ZERO;
		BigDecimal ykje = BigDecimal.ZERO;
		
		for (Object[] data:caiDataInTable) {
			tcje = tcje.add((BigDecimal) data[5]);
			sjje = sjje.add((BigDecimal) data[6]);
			ykje = ykje.add((BigDecimal) data[7]);
		}
		
		// Label in column 0 and blanks in columns 1 to 4 line the three sums up under columns 5 to
		// 7.
		Object[] hjVal = {getMessage("RenDianCai.heJi"), "", "", "", "", tcje, sjje, ykje};
		
		// heJi always holds exactly one row after a refresh.
		heJi.clear();
		heJi.add(hjVal);
		hjModel.fireTableDataChanged();

	}

	private class RefreshAction extends AbstractAction {

		RefreshAction() {
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			reflashTable();
		}

	}

	/**
	 * Exposes the first eight cells of each caiDataInTable row; cell 8 stays hidden but is read by
	 * the double-click handler.
	 */
	private class TableModel extends AbstractTableModel {

		@Override
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return String.class;
			case 5:
				return BigDecimal.class;
			case 6:
				return BigDecimal.class;
			case 7:
				return BigDecimal.class;
			default:
				return null;
			}
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return getMessage("RenDianCai.fdmc");
			case 1:
				return getMessage("RenDianCai.rq");
			case 2:
				return getMessage("RenDianCai.dh");
			case 3:
				return getMessage("RenDianCai.dcr");
			case 4:
				return getMessage("RenDianCai.cm");
			case 5:
				return getMessage("RenDianCai.rdcje");
			case 6:
				return getMessage("RenDianCai.sjje");
			case 7:
				return getMessage("RenDianCai.yk");
			default:
				return null;
			}
		}

		@Override
		public int getColumnCount() {
			return 8;
		}
		
		@Override
		public int getRowCount() {
			return caiDataInTable.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object[] v = caiDataInTable.get(row);
			return v[col];
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

	}

	/**
	 * Uses the same column classes as TableModel so the totals render in the same formats; its
	 * column names are never seen because the header is hidden.
	 */
	private class HeJiModel extends AbstractTableModel {

		@Override
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return String.class;
			case 5:
				return BigDecimal.class;
			case 6:
				return BigDecimal.class;
			case 7:
				return BigDecimal.class;
			default:
				return null;
			}
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return getMessage("RenDianCai.fdmc");
			case 1:
				return getMessage("RenDianCai.rq");
			case 2:
				return getMessage("RenDianCai.dh");
			case 3:
				return getMessage("RenDianCai.dcr");
			case 4:
				return getMessage("RenDianCai.cm");
			case 5:
				return getMessage("RenDianCai.rdcje");
			case 6:
				return getMessage("RenDianCai.sjje");
			case 7:
				return getMessage("RenDianCai.yk");
			default:
				return null;
			}
		}

		@Override
		public int getColumnCount() {
			return 8;
		}

		@Override
		public int getRowCount() {
			return heJi.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object[] v = heJi.get(row);
			return v[col];
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
	}

	private String tabFormat = "<html><body align=\"center\"><p width='100'>%s</p></body></html>";

	/**
	 * Starts empty so both models report zero rows before the first refresh.
	 */
	private List<Object[]> caiDataInTable = new Vector<>();
	private List<Object[]> heJi = new Vector<>();

	private TableModel tableModel;
	private HeJiModel hjModel;

	/**
	 * Stays null until the first double-click sets it from a summary row.
	 */
	private Integer ownerRenDianPid;
}
