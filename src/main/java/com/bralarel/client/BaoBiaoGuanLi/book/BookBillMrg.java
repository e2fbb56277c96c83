/*
 * Shows bookings in a filterable summary table that ends with a totals row, and on a second tab a
 * printable report of the dishes on the selected booking. reflash reloads the two staff filter
 * lists, then calls reflashInner, which builds the booking query from the filter controls on a
 * SwingWorker and swaps the result into data on the event thread. The table, the export action and
 * the report data source all read that shared data list through TableModel. Opening the second
 * tab, or double-clicking a booking row, calls reflashReport, and this class supplies the report's
 * title band and item query for the selected row through setReportTitle and getSqlForDataSource.
 */
package com.bralarel.client.BaoBiaoGuanLi.book;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.ActionForExport;
import com.bralarel.client.util.TransparentPanel;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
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

public class BookBillMrg extends DynamicReportBase {

	@Override
	public void init() {
		// The HTML wrapper with a fixed paragraph width gives both tab titles the same width and
		// centres their text.
		String format = "<html><body align=\"center\" ><p width='150'>%s</p></body></html>";
		tabPanel = new JTabbedPane();

		// 预定汇总
		String t1 = String.format(format, getMessage("BookBillMrg.yddhz"));
		tabPanel.addTab(t1, crtSumPanel());

		// 预定明细
		String t2 = String.format(format, getMessage("BookBillMrg.yddmx"));
		tabPanel.addTab(t2, crtDetailPanel());

		// 当切换到明细页面时，重新加载详细信息
		tabPanel.addChangeListener(new ChangeListener() {
			// Index 1 is the detail tab. With no rows, the selected index -1 equals getRowCount()
			// - 1, so nothing is refreshed; with rows but no selection it still refreshes, and
			// getSqlForDataSource then returns an empty query.
			public void stateChanged(ChangeEvent e) {
				if (tabPanel.getSelectedIndex() == 1 && table != null
						&& table.getSelectedRow() != table.getRowCount() - 1) {
					reflashReport();
				}
			}
		});

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(tabPanel, BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		// 初始化员工姓名
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

			private List<String> usrs;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT StaffName\n";
					sql += "FROM XiTongYongHu\n";
					sql += "WHERE Type = 'Staff'\n";
					sql += "ORDER BY StaffID\n";
					usrs = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					usrs = new Vector<String>();
				}
				return null;
			}

			protected void done() {
				// The current entries are read before the lists are rebuilt so the same names can
				// be restored as the selection afterwards.
				String curDjr = (String) cbxDjr.getSelectedItem();
				String curQxr = (String) cbxQxr.getSelectedItem();
				resetCombox(cbxDjr, usrs, true, curDjr);
				resetCombox(cbxQxr, usrs, true, curQxr);

				// Bookings load only after the staff lists are back in place, so the first load
				// sees the restored staff filters.
				reflashInner();
			};
		};
		worker.execute();
	}

	// 刷新数据
	private void reflashInner() {
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			// The positions of columns 0 to 14 are fixed by this SELECT; TableModel,
			// setReportTitle and the totals loop index rows by these positions, so adding or
			// reordering columns here means updating all of them.
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT XiaoFeiDanID\n";
				sql += "       ,MemberName\n";
				sql += "       ,HuiYuanCaHao\n";
				sql += "       ,RenShu\n";
				sql += "       ,TaiMing\n";
				sql += "       ,KaiTaiShiJian\n";
				sql += "       ,JieZhangShiJian\n";
				sql += "       ,MaiDanZhuangTai\n";
				sql += "       ,BookTime\n";
				sql += "       ,KaiTaiRen\n";
				sql += "       ,MaiDanRen\n";
				sql += "       ,XiShu\n";
				sql += "       ,JiuXiJinE\n";
				sql += "       ,JiuXiDingJin\n";
				// CQ is 1 once the settle time is now or past, else 0; a NULL JieZhangShiJian
				// makes DATEDIFF NULL, the comparison fails and CQ is 0, so column 14 is never
				// null for booking rows.
				sql += "       ,CASE WHEN DATEDIFF(SECOND,JieZhangShiJian,GETDATE()) >= 0 THEN 1 ELSE 0 END CQ\n";
				sql += "FROM XiaoFeiDanOrder\n";
				sql += getWhereSql();
				sql += sqlHelper.addShopFillterSql(null);

				// 过滤掉不显示的预定
				if (!isShowRealBill()) {
					// Starts with AND, so it relies on getWhereSql having opened the WHERE clause.
					sql += "      AND ISNULL(Hide, 0) = 0\n";
				}

				// 开单人过滤
				String djr = (String) cbxDjr.getSelectedItem();
				if (!FunctionItemBase.isNull(djr)) {
					// Single quotes are doubled so a name containing an apostrophe stays one
					// string literal.
					sql += String.format("      AND ISNULL(KaiTaiRen,'') = '%s'", djr.replace("'", "''"));
				}

				// 结余人过滤
				String qxr = (String) cbxQxr.getSelectedItem();
				if (!FunctionItemBase.isNull(qxr)) {
					sql += String.format("      AND ISNULL(MaiDanRen,'') = '%s'", qxr.replace("'", "''"));
				}

				// 按照预定时间升序排序
				sql += "ORDER BY KaiTaiShiJian ASC\n";

				dataTmp = executeSqlRetList(sql);

				// 处理合计
				BigDecimal sumJiuXiJinE = BigDecimal.ZERO;
				BigDecimal sumJiuXiDinJin = BigDecimal.ZERO;
				for (Object[] v : dataTmp) {

					// 预登酒席金额
					BigDecimal jiuXiJinE = (BigDecimal) v[12];
					if (jiuXiJinE == null) {
						jiuXiJinE = BigDecimal.ZERO;
					}
					sumJiuXiJinE = sumJiuXiJinE.add(jiuXiJinE);

					// 预登酒席定金
					BigDecimal jiuXiDinJin = (BigDecimal) v[13];
					if (jiuXiDinJin == null) {
						jiuXiDinJin = BigDecimal.ZERO;
					}
					sumJiuXiDinJin = sumJiuXiDinJin.add(jiuXiDinJin);
				}
				// The totals row has the label in column 0, the sums in columns 12 and 13 and null
				// elsewhere. It is appended even when the query finds nothing, so data always ends
				// with it and other code treats the last row as not a booking.
				dataTmp.add(new Object[] { getMessage("HeJi"), null, null, null, null, null, null, null, null, null,
						null, null, sumJiuXiJinE, sumJiuXiDinJin, null });

				return null;
			}

			protected void done() {
				// Only the most recent refresh is applied, so an older one finishing later is dropped.
				if (seq != reflashSeq) {
					return;
				}
				// get() rethrows any exception from doInBackground; on failure the previous data
				// stays on screen.
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					return;
				}
				// Swapped in here on the event thread, so the table never reads a list that is
				// still being filled.
				data = dataTmp;
				tableModel.fireTableDataChanged();
				// Because the totals row is always present, this selects row 0 after every
				// successful load, which is the totals row itself when no bookings match.
				if (!data.isEmpty()) {
					table.getSelectionModel().setSelectionInterval(0, 0);
				}
			};

			private List<Object[]> dataTmp = new Vector<Object[]>();

			// Initialised when reflashInner constructs the worker, before execute, so each worker
			// holds the sequence number of its own call.
			private final int seq = ++reflashSeq;
		};
		worker.execute();
	}

	// 创建预订单汇总页面
	private JPanel crtSumPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(crtSumGuolvPanel(), BorderLayout.NORTH);
		panel.add(crtSumTblPanel(), BorderLayout.CENTER);

		// btnExport is created in crtSumGuolvPanel and tableModel in crtSumTblPanel, so the export
		// action can only be attached after both calls above.
		btnExport.setAction(new ActionForExport(owner, tableModel, getMessage("BookBillMrg.yddhz")));

		return panel;
	}

	// 创建预订单过滤面板
	private JPanel crtSumGuolvPanel() {
		super.createComPara();

		// 状态
		JLabel lStatus = new JLabel(getMessage("BookBillMrg.Status"));
		lStatus.setHorizontalAlignment(JLabel.RIGHT);
		// Item order matters: getWhereSql maps indexes 0 to 4 to all, normal, used, cancelled and
		// overdue, so a moved or added item must be matched there.
		cbxStatus = new JComboBox();
		cbxStatus.addItem(getMessage("BookBillMrg.Status.ALL"));
		cbxStatus.addItem(getMessage("BookBillMrg.Status.NORMAL"));
		cbxStatus.addItem(getMessage("BookBillMrg.Status.USED"));
		cbxStatus.addItem(getMessage("BookBillMrg.Status.CANCELED"));
		cbxStatus.addItem(getMessage("BookBillMrg.Status.OVTIME"));
		cbxStatus.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A selection change also fires DESELECTED for the old item; reacting only to
				// SELECTED runs one query per change, not two.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					reflashInner();
				}
			}
		});

		// 类型
		JLabel lBookType = new JLabel(getMessage("BookBillMrg.BookType"));
		lBookType.setHorizontalAlignment(JLabel.RIGHT);
		cbxType = new JComboBox();
		// Indexes 0 to 2 map in getWhereSql to all bookings, those with a positive JiuXiJinE, and
		// those where it is zero or null.
		cbxType.addItem(getMessage("BookBillMrg.BookType.ALL"));
		cbxType.addItem(getMessage("BookBillMrg.BookType.JIU_XI"));
		cbxType.addItem(getMessage("BookBillMrg.BookType.SAN_DIAN"));
		cbxType.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					reflashInner();
				}
			}
		});

		// 关键字
		JLabel lKeyword = new JLabel(getMessage("BookBillMrg.Keyword"));
		lKeyword.setHorizontalAlignment(JLabel.RIGHT);
		tfKeyWord = new JTextField();
		// Every keystroke starts a refresh; the sequence check in reflashInner's done() keeps only
		// the newest result.
		tfKeyWord.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent arg0) {
				reflashInner();
			}

			public void insertUpdate(DocumentEvent arg0) {
				reflashInner();
			}

			public void changedUpdate(DocumentEvent arg0) {
				reflashInner();
			}
		});

		// 刷新按钮
		JButton refBtn = new JButton(new ReflashAction());
		fixSize(refBtn, ParaForInputBase.fixSizeForComponent);

		// 登记人
		JLabel lDjr = new JLabel(getMessage("BookBillMrg.colDjr"));
		lDjr.setHorizontalAlignment(JLabel.RIGHT);
		cbxDjr = new JComboBox();
		// Editable so a name can be typed; neither staff box has a listener, so a new value
		// applies at the next refresh started by another control or the refresh button.
		cbxDjr.setEditable(true);

		// 结余人
		JLabel lQxr = new JLabel(getMessage("BookBillMrg.colQxr"));
		lQxr.setHorizontalAlignment(JLabel.RIGHT);
		cbxQxr = new JComboBox();
		cbxQxr.setEditable(true);

		btnExport = new JButton();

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
		pb.addBlankLn();

		pb.add(lStatus);
		pb.add(cbxStatus);
		pb.add(lBookType);
		pb.add(cbxType);
		pb.add(lKeyword);
		pb.add(tfKeyWord);
		pb.addBlank();
		pb.add(refBtn);
		pb.addHorizontalGlue();

		pb.addBlankLn();
		pb.add(lDjr);
		pb.add(cbxDjr);
		pb.add(lQxr);
		pb.add(cbxQxr);
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.add(btnExport);

		// JComboBox fires selection events only when the index changes, so selecting 0 first makes
		// sure the switch to 1 reaches its listeners even if 1 was already selected.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(1);

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());

		return panel;
	}

	// 创建预订单汇总表格
	private JPanel crtSumTblPanel() {
		// These are message keys, not display text; TableModel translates them, and their order
		// must match query columns 0 to 13. CQ, column 14, has no entry, so the table never shows
		// it.
		colNames.add("BookBillMrg.colBh");
		colNames.add("BookBillMrg.colXm");
		colNames.add("BookBillMrg.colDh");
		colNames.add("BookBillMrg.colRs");
		colNames.add("BookBillMrg.colFt");
		colNames.add("BookBillMrg.colYdsj");
		colNames.add("BookBillMrg.colQxsj");
		colNames.add("BookBillMrg.colYdzt");
		colNames.add("BookBillMrg.colDjsj");
		colNames.add("BookBillMrg.colDjr");
		colNames.add("BookBillMrg.colQxr");
		colNames.add("BookBillMrg.colJxxs");
		colNames.add("BookBillMrg.colJxje");
		colNames.add("BookBillMrg.colJxdj");

		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setColWidth(3, 60);
		// Column 4 holds the table name; it is hidden from view but stays in the model.
		table.hideCol(4);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Single clicks only select; a double click on a booking row switches to the
				// detail tab, whose change listener then refreshes the report.
				if (e.getClickCount() <= 1) {
					return;
				}
				int row = table.getSelectedRow();

				// 如果行号无效或者最后一行，返回
				if (row == -1 || row == table.getRowCount() - 1) {
					return;
				}

				// 切换到第二页单据明细
				tabPanel.setSelectedIndex(1);
			}
		});

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		return panel;
	}

	// 创建预订单明细页面
	private JPanel crtDetailPanel() {
		panelForReport = new JPanel();
		return panelForReport;
	}

	@Override
	protected void initTitleInfo() {
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Six columns share the printable width. If that width were 555, width would be 92 and the
		// columns 72, 122, 122, 72, 72 and 72, which sum to 532 because the adjustments net to
		// minus 20.
		int sumWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
		int width = sumWidth / 6;
		// Same order as the six columns selected in getSqlForDataSource, whose sixth is the line
		// amount.
		colsTmp.add(new ColInfo("colCPBM", "", width - 20, String.class));
		colsTmp.add(new ColInfo("colCPMC", "", width + 30, String.class));
		colsTmp.add(new ColInfo("colCPZF", "", width + 30, String.class));
		colsTmp.add(new ColInfo("colCPDJ", "", width - 20, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("colCPSL", "", width - 20, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("colCPJE", "", width - 20, BigDecimal.class));

		// 设置列显示名称
		for (ColInfo c : colsTmp) {
			// Each header comes from the key BookBillMrg. plus the column name, for example
			// BookBillMrg.colCPJE for the last column.
			c.dspName = getMessage(String.format("BookBillMrg.%s", c.name));
		}

		return colsTmp;
	}

	// 获得参数信息
	@Override
	protected void initParaInfo() {
	}

	// 设置报表标题
	@Override
	protected void setReportTitle(JasperDesign jasperDesign) {

		// A new title band is built on each call; its height starts from the band's own value and
		// grows as lines are added.
		JRDesignBand band = new JRDesignBand();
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

		// 标题
		JRDesignStaticText title = new JRDesignStaticText();

		title.setText(getMessage("BookBillMrg.yddmx"));
		title.setX(0);
		title.setY(curY);
		title.setWidth(jasperDesign.getColumnWidth());
		title.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
		title.setHeight(20);
		title.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
		band.addElement(title);
		band.setHeight(band.getHeight() + title.getHeight());
		// Everything after the title is laid out below it.
		curY += title.getHeight();
		title.setFont(titleFont);

		// 选中预订单的信息
		String billID = "";
		String clientName = "";
		String phone = "";
		String renShu = "";
		String tblName = "";

		String beginTime = "";
		String endTime = "";
		String status = "";
		String bookTime = "";

		String jiuXiXiShu = "";
		String jiuXiXiJinE = "";
		String jiuXiDinJin = "";

		// Same date format as the dates in the summary table.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		int idx = table.getSelectedRow();
		// Only a real booking fills the header; with no selection, or the totals row selected,
		// every value stays an empty string and the band shows labels with blank values.
		if (idx != -1 && idx < data.size() - 1) {
			Object[] v = data.get(idx);
			billID = (String) v[0];
			clientName = (String) v[1];
			phone = (String) v[2];
			Integer iRenShu = (Integer) v[3];
			// Both zero and null leave the guest count blank.
			if (iRenShu != null && iRenShu != 0) {
				renShu = iRenShu.toString();
			}
			tblName = (String) v[4];

			Date dBeginTime = (Date) v[5];
			if (dBeginTime != null) {
				beginTime = sdf.format(dBeginTime);
			}

			Date dEndTime = (Date) v[6];
			if (dEndTime != null) {
				endTime = sdf.format(dEndTime);
			}

			// Same status mapping as TableModel.getValueAt, except that an unknown code leaves the
			// status blank here while the table shows the raw code.
			Integer overTime = (Integer) data.get(idx)[14];
			String val = (String) v[7];
			if ("DMD".equals(val)) {
				if (overTime == 1) {
					status = getMessage("BookBillMrg.Status.OVTIME");
				} else {
					status = getMessage("BookBillMrg.Status.NORMAL");
				}
			} else if ("YJZ".equals(val)) {
				status = getMessage("BookBillMrg.Status.USED");
			} else if ("YDYYMD".equals(val)) {
				status = getMessage("BookBillMrg.Status.CANCELED");
			}

			Date dBookTime = (Date) v[8];
			if (dBookTime != null) {
				bookTime = sdf.format(dBookTime);
			}

			Integer bJiuXiXiShu = (Integer) v[11];
			if (bJiuXiXiShu != null) {
				jiuXiXiShu = bJiuXiXiShu.toString();
			}

			BigDecimal bJiuXiJinE = (BigDecimal) v[12];
			if (bJiuXiJinE != null) {
				jiuXiXiJinE = CommonFunc.formate(bJiuXiJinE);
			}

			BigDecimal bJiuXiDinJin = (BigDecimal) v[13];
			if (bJiuXiDinJin != null) {
				jiuXiDinJin = CommonFunc.formate(bJiuXiDinJin);
			}
		}

		// Labels and values alternate, so even indexes are labels and odd ones values; twelve
		// pairs give 24 cells.
		List<String> paras = new Vector<String>();
		paras.add(getMessage("BookBillMrg.colBhEx"));
		paras.add(billID);
		paras.add(getMessage("BookBillMrg.colXm"));
		paras.add(clientName);
		paras.add(getMessage("BookBillMrg.colDh"));
		paras.add(phone);
		paras.add(getMessage("BookBillMrg.colRsEx"));
		paras.add(renShu.toString());
		paras.add(getMessage("BookBillMrg.colFtEx"));
		paras.add(tblName);
		paras.add(getMessage("BookBillMrg.colYdsj"));
		paras.add(beginTime);
		paras.add(getMessage("BookBillMrg.colQxsj"));
		paras.add(endTime);
		paras.add(getMessage("BookBillMrg.colYdzt"));
		paras.add(status);
		paras.add(getMessage("BookBillMrg.colDjsj"));
		paras.add(bookTime);
		paras.add(getMessage("BookBillMrg.colJxje"));
		paras.add(jiuXiXiJinE);
		paras.add(getMessage("BookBillMrg.colJxxs"));
		paras.add(jiuXiXiShu);
		paras.add(getMessage("BookBillMrg.colJxdj"));
		paras.add(jiuXiDinJin);

		// This uses the column width, the page width less the margins. Six cells make one line, so each
		// line holds three label/value pairs.
		int width = jasperDesign.getColumnWidth() / 6;
		for (int i = 0; i < paras.size(); i++) {
			String para = paras.get(i);

			JRDesignStaticText text = new JRDesignStaticText();
			text.setX(curX);
			text.setY(curY);
			text.setWidth(width);
			text.setHeight(20);

			if (i % 2 == 0) {
				text.setText(String.format("%s:", para));
				text.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
			} else {
				text.setText(para);
				text.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
			}
			text.setVerticalAlignment(VerticalAlignEnum.MIDDLE);

			band.addElement(text);
			// After every sixth cell x returns to 0 and y drops one line. With 24 cells this
			// happens at i = 5, 11, 17 and 23, adding four lines of 20, so 80 to the band.
			if ((i + 1) % 6 == 0) {
				curY += text.getHeight();
				band.setHeight(band.getHeight() + text.getHeight());
				curX = 0;
			} else {
				curX += text.getWidth();
			}
			text.setFont(paraFont);
		}
		// Leaves a 20-high gap below the last line; with the title the band grows by 120 in all.
		band.setHeight(band.getHeight() + 20);
	}

	@Override
	protected String getReportSaveName() {
		return getMessage("BookBillMrg.yddmx");
	}

	@Override
	protected String getSqlForDataSource() {

		int idx = table.getSelectedRow();
		// An empty string is returned both for no selection and for the totals row, as there is no
		// booking to query.
		if (idx == -1) {
			return "";
		}

		// 如果点击的是最后一行
		if (idx >= data.size() - 1) {
			return "";
		}

		String billID = (String) data.get(idx)[0];
		if (billID != null) {
			billID = billID.replace("'", "''");
		}
		String sql = "";
		sql += "SELECT item.XiaFeiCaiPingID\n";
		sql += "       ,item.XiaFeiCaiPingName\n";
		sql += "       ,item.ZuoFa\n";
		sql += "       ,item.JiaGe\n";
		sql += "       ,item.DianCaiShuLiang\n";
		// Each item's amount is price times quantity, computed per row in SQL.
		sql += "       ,item.JiaGe * item.DianCaiShuLiang jinE\n";
		sql += "FROM XiaoFeiCaiPingOrder item\n";
		// Items join their booking through PID but are chosen by the visible XiaoFeiDanID; the
		// shop filter is applied on the bill alias.
		sql += "INNER JOIN XiaoFeiDanOrder bill ON item.XiaoFeiD = bill.PID\n";
		sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", billID);
		sql += sqlHelper.addShopFillterSql("bill");

		return sql;
	}

	private String getWhereSql() {
		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String sql = "WHERE \n";
		// DATEDIFF in days compares calendar dates only, so the time of day in the start and end
		// values is ignored and every booking opened on either boundary day is included.
		sql += String.format("      (DATEDIFF(DAY,'%s',KaiTaiShiJian) >= 0 \n", sdfTime.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY,KaiTaiShiJian,'%s') >= 0) \n", sdfTime.format(paraJieShuShiJian.getValue()));

		// 状态过滤
		int statusIdx = cbxStatus.getSelectedIndex();
		switch (statusIdx) {
		case 0:
			break;
		case 1:
			// Normal and overdue test the settle time against GETDATE() the same way CQ does in
			// reflashInner, so the overdue filter matches the overdue label in the table.
			sql += "      AND MaiDanZhuangTai = 'DMD' AND DATEDIFF(SECOND,GETDATE(),JieZhangShiJian) >= 0 \n";
			break;
		case 2:
			sql += "      AND MaiDanZhuangTai = 'YJZ' \n";
			break;
		case 3:
			sql += "      AND MaiDanZhuangTai = 'YDYYMD'\n";
			break;
		case 4:
			sql += "      AND MaiDanZhuangTai = 'DMD' AND DATEDIFF(SECOND,JieZhangShiJian,GETDATE()) >= 0 \n";
			break;
		}

		// 类型过滤
		int typeIdx = cbxType.getSelectedIndex();
		switch (typeIdx) {
		case 0:
			break;
		case 1:
			sql += "      AND ISNULL(JiuXiJinE,0) > 0\n";
			break;
		case 2:
			sql += "      AND ISNULL(JiuXiJinE,0) = 0\n";
			break;
		}

		// 对于关键字，需要根据三个字段去查询
		String keyWord = tfKeyWord.getText().trim().replace("'", "''");
		if (!keyWord.equals("")) {
			sql += String.format("      AND (HuiYuanCaHao LIKE '%%%s%%' \n", keyWord);
			sql += String.format("           OR MemberName LIKE '%%%s%%' \n", keyWord);
			sql += String.format("           OR TaiMing LIKE '%%%s%%') \n", keyWord);
		}

		return sql;
	}

	// 刷新动作
	private class ReflashAction extends AbstractAction {
		ReflashAction() {
			super(getMessage("Reflash"));
		}

		public void actionPerformed(ActionEvent e) {
			// Reloads bookings only; the staff lists are reloaded only through reflash.
			reflashInner();
		}
	}

	// 状态
	private JComboBox cbxStatus;

	// 类型
	private JComboBox cbxType;

	// 关键字
	private JTextField tfKeyWord;

	// 开单人
	private JComboBox cbxDjr;

	// 结余人
	private JComboBox cbxQxr;

	// 表格模型，同时作为报表数据源
	private class TableModel extends AbstractTableModel implements JRDataSource {

		/**
		 * The CQ value at index 14 is not a column, because the count comes from colNames, which
		 * has 14 entries.
		 */
		public int getColumnCount() {
			return colNames.size();
		}

		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public String getColumnName(int column) {
			// getFieldValue matches report field names against these translated headers.
			return getMessage(colNames.get(column));
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// Returns null for rows past the end of data, such as the cursor position after next()
			// reports the end.
			if (rowIndex >= data.size()) {
				return null;
			}

			Object val = data.get(rowIndex)[columnIndex];
			if (val == null) {
				return null;
			}

			// 日期格式化，以及预定状态显示
			if (columnIndex == 5 || columnIndex == 6 || columnIndex == 8) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				return sdf.format(val);
			} else if (columnIndex == 7) {
				// For booking rows column 14 is never null; the totals row has null in column 7
				// and already returned above.
				Integer overTime = (Integer) data.get(rowIndex)[14];
				if ("DMD".equals(val)) {
					if (overTime == 1) {
						return getMessage("BookBillMrg.Status.OVTIME");
					} else {
						return getMessage("BookBillMrg.Status.NORMAL");
					}
				} else if ("YJZ".equals(val)) {
					return getMessage("BookBillMrg.Status.USED");
				} else if ("YDYYMD".equals(val)) {
					return getMessage("BookBillMrg.Status.CANCELED");
				}
			}

			// Unknown status codes and all other columns pass through unchanged.
			return val;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * Row cursor for the report data source; starting at -1 lets the first next() move it to
		 * row 0. It walks every row of data, the totals row included.
		 */
		Integer idx = -1;

		public Object getFieldValue(JRField f) throws JRException {
			// A report field must be named with the displayed header text of a column; an
			// unmatched name yields null.
			String colName = f.getName();
			for (int col = 0; col < colNames.size(); col++) {
				if (colName.equals(tableModel.getColumnName(col))) {
					return tableModel.getValueAt(idx, col);
				}
			}
			return null;
		}

		public boolean next() throws JRException {
			idx++;
			return idx < data.size();
		}
	}

	/**
	 * Message keys in column order; TableModel turns them into headers.
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * Empty until the first successful refresh; after that it always ends with the totals row.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private TableModel tableModel;
	private CommonTable table;
	private JButton btnExport;
	private JTabbedPane tabPanel;
	/**
	 * Raised by every reflashInner call, all made on the event thread, and compared in done() to
	 * drop stale results.
	 */
	private int reflashSeq;
}
