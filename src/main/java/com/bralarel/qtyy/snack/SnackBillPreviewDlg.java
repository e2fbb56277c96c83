/*
 * Shows the XiaoFeiDanEx rows whose MaiDanZhuangTai is 'YJZ' and that match the year, month, day,
 * TaiHao and sequence filters. It renders a print preview of the selected row and lets the user
 * reprint it or run FanJieZhangAction on it. Typing in a filter field fires docListener, which
 * runs reflashTabelPanel on a background worker; the result replaces data. Selecting a row then
 * runs reflashReportPanel, which builds a Prn_PrintJob and puts the generated panel on the right.
 * The stopReflashReport flag, guarded by its own lock, silences the listener while reflash()
 * rewrites the fields, and reflashTabelSeq discards results of outdated queries. Every other part
 * reads row values by fixed index from the query's 13-column result.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.FanJieZhangAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiDanEx;
import com.bralarel.framework.beans.XiaoFeiDanZT;
import com.bralarel.framework.beans.ZFFSType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.YiKaYiUtil;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.client.liansuo.icCard.ICRFCardManager;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.XiuGaiRenShuDlg;
import com.bralarel.qtyy.gui.shouYin.PosOperationWaitDlg;
import com.bralarel.qtyy.gui.shouYin.XGD_DLL;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.json.JSONObject;

/**
 * 快餐模式票据预览
 */
public class SnackBillPreviewDlg extends PopDlgBase {

	public SnackBillPreviewDlg() {
		super();
	}

	public SnackBillPreviewDlg(Window owner) {
		super(owner);
	}

	/**
	 * 
	 * @see com.bralarel.qtyy.gui.PopDlgBase#initComponents()
	 */
	@Override
	public void initComponents() {
		// Left column: the bill table above the filter, keypad and button block, held at a width
		// of 670 with a one-pixel right border against the preview.
		JPanel paneTmp = new TransparentPanel(new BorderLayout());
		paneTmp.add(createTablePanel(), BorderLayout.CENTER);
		paneTmp.add(createInputPanel(), BorderLayout.SOUTH);
		fixSize(paneTmp, new Dimension(670, 0));
		paneTmp.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, bordercolor));

		// 中间
		JPanel reportPanel = createJiaoBaoItemPanel();
		// The preview sits in the WEST slot of a 310-wide wrapper, so BorderLayout gives the
		// generated panel its preferred width instead of stretching it.
		JPanel tempPanel = new TransparentPanel(new BorderLayout());
		tempPanel.add(reportPanel, BorderLayout.WEST);
		PopDlgBase.fixSize(tempPanel, new Dimension(310, 0));
		
		JImagePane contentPanel = new JImagePane();
		contentPanel.setBackground(MAIN_COLOR);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createTitlePanel(), BorderLayout.NORTH);
		contentPanel.add(paneTmp, BorderLayout.WEST);
		contentPanel.add(tempPanel, BorderLayout.CENTER);

		// Undecorated, modal and screen-sized; being modal, setVisible(true) blocks the opener
		// until QuitAction or a successful FanJZAction hides the dialog.
		setContentPane(contentPanel);
		setUndecorated(true);
		setModal(true);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
	}

	/**
	 * Resets the dialog for a new use: it clears the list and preview, puts the business date from
	 * KaiTaiAction into the date fields and empties TaiHao and sequence number. The flag is raised
	 * first so each setText does not start its own query through docListener; after it is lowered,
	 * a single reflashTabelPanel loads the list.
	 */
	public void reflash() {
		setStopReflashReport(true);
		data.clear();
		tableModel.fireTableDataChanged();
		reportPanel.removeAll();

		Date yyrq = this.getActionManager().getKaiTaiAction().getYingYeRiQi();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		tfYear.setText(sdf.format(yyrq));
		sdf = new SimpleDateFormat("MM");
		tfMonth.setText(sdf.format(yyrq));
		sdf = new SimpleDateFormat("dd");
		tfDay.setText(sdf.format(yyrq));
		tfPaiHao.setText("");
		tfSN.setText("");
		tfSN.requestFocusInWindow();

		setStopReflashReport(false);

		reflashTabelPanel();
	}

	private int reflashTabelSeq;

	/**
	 * 刷新tabelPanel
	 */
	private void reflashTabelPanel() {
		// Each call takes a new sequence number, and done() compares it with the field, so only
		// the latest query may replace the table; results of earlier keystrokes that finish late
		// are dropped.
		final int seq = ++reflashTabelSeq;
		new SwingWorker<Void, Void>() {
			List<Object[]> jiaoBanXinXis;

			@Override
			protected Void doInBackground() throws Exception {
				// The XiaoFeiDanID fragment is the year without its first two characters, plus
				// zero-padded month and day, then "-" and the sequence number if one was typed.
				// For example, 2024, 3, 7 and 12 give "240307-12". A year of one character or none
				// throws and is caught, so the fragment then starts at the month.
				String xfdID = "";
				try {
					xfdID = tfYear.getText().substring(2);
				} catch (Exception ex) {
					xfdID = "";
				}
				String month = tfMonth.getText();
				if (month.length() == 1) {
					month = "0" + month;
				}
				String day = tfDay.getText();
				if (day.length() == 1) {
					day = "0" + day;
				}
				xfdID += month;
				xfdID += day;

				if (!tfSN.getText().equals("")) {
					xfdID += "-";
					xfdID += tfSN.getText();
				}

				String paiHao = tfPaiHao.getText();

				// Rows of the configured shop and rows with no ShopID are both listed.
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				if (shopID == null || "".equals(shopID)) {
					shopID = "";	
				}
				
				String sql = null;
				// Column order is relied on everywhere: 0 displayed number (FalseID when present),
				// 1 TaiHao for 'KCMS' rows else TaiMing, 2 KaiTaiRen, 3 ShouYinRen, 4
				// JieZhangShiJian, 5 PID, 6 XiaoFeiDanID, 7 ShiShouJinE, 10 and 11 station ID and
				// name with the KaiTai ones as fallback, 12 QTModel.
				sql = "SELECT ISNULL(FalseID, XiaoFeiDanID) AS DanID\n";
				sql += "      ,CASE WHEN ISNULL(QTModel,'') = 'KCMS' THEN TaiHao\n";
				sql += "            ELSE TaiMing END TaiMing\n";
				sql += "      ,KaiTaiRen\n";
				sql += "      ,ShouYinRen\n";
				sql += "      ,JieZhangShiJian\n";
				sql += "      ,PID\n";
				sql += "      ,XiaoFeiDanID\n";
				sql += "      ,ShiShouJinE\n";
				sql += "      ,KaiTaiStationID\n";
				sql += "      ,KaiTaiStationName\n";
				sql += "      ,ISNULL(StationID, KaiTaiStationID)\n";
				sql += "      ,ISNULL(StationName, KaiTaiStationName)\n";
				sql += "      ,QTModel\n";
				sql += "FROM XiaoFeiDanEx\n";
				// The fragment may match anywhere inside XiaoFeiDanID, since %% produces the
				// literal percent wildcard; with all filters empty, every non-hidden 'YJZ' row of
				// the shop matches.
				sql += String.format("WHERE XiaoFeiDanID LIKE '%%%s%%'\n", xfdID);
				sql += "      AND MaiDanZhuangTai = 'YJZ'\n";
				sql += "      AND ISNULL(Hide, 0) = 0\n";

				if(!PopDlgBase.isNull(paiHao)){
					// Single quotes in the TaiHao are doubled so the value stays inside the SQL
					// string literal.
					sql += String.format("      AND ISNULL(TaiHao, '') = '%s'\n", paiHao.replace("'", "''"));
				}
				sql += String.format("AND (shopID = '%s' OR ISNULL(ShopID,'') = '')\n", shopID);

				sql += "ORDER BY XiaoFeiDanID ASC\n";
				jiaoBanXinXis = executeSqlRetList(sql);

				return null;
			}

			@Override
			protected void done() {
				// A null result keeps the current rows, as does any result of a superseded call.
				if (seq != reflashTabelSeq || jiaoBanXinXis == null) {
					return;
				}
				data = jiaoBanXinXis;
				tableModel.fireTableDataChanged();
				// Selecting the first row fires the selection listener, so that bill's preview
				// loads right after the list.
				if (!data.isEmpty()) {
					table.setRowSelectionInterval(0, 0);
				}
			}

		}.execute();

	}

	/**
	 * Reads one column of the selected row from data by the query's fixed indexes; returns null
	 * when nothing is selected.
	 */
	private Object getCurValue(int col) {
		int row = table.getSelectedRow();
		if (row == -1) {
			return null;
		}

		Object[] v = data.get(row);
		return v[col];
	}

	private void reflashReportPanel() {
		new SwingWorker<Void, Void>() {
			JPanel jasperPrint;

			@Override
			protected Void doInBackground() throws Exception {
				// Column 6, the real XiaoFeiDanID, becomes {@BillID}; with no selection nothing is
				// generated and done() leaves the preview empty.
				String realXdfID = (String) getCurValue(6);
				if (realXdfID == null) {
					return null;
				}

				ActionBase ac = getActionManager().getBingTaiAction();
				Map paras = ac.getComPara();
				paras.put("{@BillID}", realXdfID);

				String qtms = (String) getCurValue(12);

				// The job only feeds DriverHandler.genPanel to produce a Swing panel; QTModel
				// 'KCMS' picks the CheckOut_KC layout, any other value CheckOut.
				Prn_PrintJob job = new Prn_PrintJob();
				if ("KCMS".equals(qtms)) {
					job.setType(PrintBillType.CheckOut_KC);
				} else {
					job.setType(PrintBillType.CheckOut);
				}

				job.setParas(HibernateFactorySupport.ObjectToBlob(paras));
				job.setCreateTime(new Timestamp(System.currentTimeMillis()));
				job.setPrintCount(0);

				DriverHandler printHandler = new DriverHandler();
				printHandler.setSessionFactory(getSessionFactory());
				printHandler.setCurJob(job);

				jasperPrint = printHandler.genPanel();
				jasperPrint.setBackground(Color.white);

				return null;
			}

			@Override
			protected void done() {
				// Runs on the event thread. The old preview is always removed and a new one added
				// only if produced, so no selection or a failed render leaves the area empty.
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());
				reportPanel.setBackground(Color.red);
				if (jasperPrint != null) {
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				}
				reportPanel.updateUI();
			}

		}.execute();
	}

	private JPanel createTitlePanel() {
		JLabel labTips = new JLabel(getStr("RePrnBillDlg.title"));
		labTips.setFont(getFontInTextBox());
		labTips.setForeground(Color.white);
		labTips.setOpaque(false);
		labTips.setHorizontalAlignment(JLabel.CENTER);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(labTips, BorderLayout.CENTER);

		return PanelWraper.getBordPanel(panel, null, null, fgxBg, null);
	}

	/**
	 * Shared by all five filter fields: any insert, removal or attribute change reloads the list
	 * unless stopReflashReport is set.
	 */
	DocumentListener docListener = new DocumentListener() {

		@Override
		public void removeUpdate(DocumentEvent e) {
			if (getStopReflashReport()) return;
			reflashTabelPanel();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			if (getStopReflashReport()) return;
			reflashTabelPanel();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			if (getStopReflashReport()) return;
			reflashTabelPanel();
		}
	};

	private KeyBoardPanel keyBoardPanel;
	private JTextField tfYear;
	private JTextField tfMonth;
	private JTextField tfDay;
	private JTextField tfSN;
	private JTextField tfPaiHao;

	/**
	 * Builds the filter fields, keypad and buttons. Enter walks focus from year to month, day,
	 * TaiHao and sequence number, and Escape in any field clicks the quit button.
	 */
	private JPanel createInputPanel() {
		// 创建‘年月日流水号’文本框面板以及软键盘面板
		// tf
		JPanel tfPanel = new TransparentPanel(new GridLayout(5, 1, 5, 5));

		tfYear = new JTextField();
		tfYear.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					// Selecting before focusing lets the next digit replace the old value instead
					// of appending to it.
					tfMonth.selectAll();
					tfMonth.requestFocusInWindow();
					break;
				case KeyEvent.VK_ESCAPE:
					quitBtn.doClick();
					break;
				default:
					break;
				}
			}
		});
		tfMonth = new JTextField();
		tfMonth.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					tfDay.selectAll();
					tfDay.requestFocusInWindow();
					break;
				case KeyEvent.VK_ESCAPE:
					quitBtn.doClick();
					break;
				default:
					break;
				}
			}
		});
		tfDay = new JTextField();
		tfDay.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					tfPaiHao.selectAll();
					tfPaiHao.requestFocusInWindow();
					break;
				case KeyEvent.VK_ESCAPE:
					quitBtn.doClick();
					break;
				default:
					break;
				}
			}
		});
		
		tfPaiHao = new JTextField();
		tfPaiHao.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					tfSN.selectAll();
					tfSN.requestFocusInWindow();
					break;
				case KeyEvent.VK_ESCAPE:
					quitBtn.doClick();
					break;
				default:
					break;
				}
			}
		});
		
		tfSN = new JTextField();
		tfSN.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					// Enter here clicks tuiKuanBtn, which holds ReflashAction and reloads the
					// list; Page Up and Page Down move the table selection while focus stays in
					// this field.
					tuiKuanBtn.doClick();
					break;
				case KeyEvent.VK_ESCAPE:
					quitBtn.doClick();
					break;
				case KeyEvent.VK_PAGE_UP:
					upBtn.doClick();
					break;
				case KeyEvent.VK_PAGE_DOWN:
					downBtn.doClick();
					break;
				default:
					break;
				}
			}
		});

		// The patterns cap each field: year up to four digits, month and day up to two, sequence
		// number up to four; the empty pattern leaves TaiHao free text.
		tfPanel.add(createTfPanel("RePrnJiaoBanDlg.year", tfYear, "^\\d{0,4}$"));
		tfPanel.add(createTfPanel("RePrnJiaoBanDlg.month", tfMonth, "^\\d{0,2}$"));
		tfPanel.add(createTfPanel("RePrnJiaoBanDlg.day", tfDay, "^\\d{0,2}$"));
		tfPanel.add(createTfPanel("XiuGaiPaiHaoDlg.paihao", tfPaiHao, ""));
		tfPanel.add(createTfPanel("RePrnBillDlg.lsh", tfSN, "^\\d{0,4}$"));
		tfPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 10));

		// 软键盘面板
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		keyBoardPanel.setShowDianBtn(false);
		keyBoardPanel.init();
		keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		fixSize(keyBoardPanel, new Dimension(0, 180));

		// 按钮
		upBtn = new ButtonWrapper(new UpAction(), operationBtnBg);
		downBtn = new ButtonWrapper(new DownAction(), operationBtnBg);
		quitBtn = new ButtonWrapper(new QuitAction(), operationBtnBg);
		tuiKuanBtn = new ButtonWrapper(new ReflashAction(), operationBtnBg);

		JPanel btnPanel = new TransparentPanel(new GridLayout(1, 5, 5, 5));
		btnPanel.add(tuiKuanBtn);
		btnPanel.add(new ButtonWrapper(new RePrintAction(), operationBtnBg));
		btnPanel.add(new ButtonWrapper(new FanJZAction(), operationBtnBg));
		btnPanel.add(upBtn);
		btnPanel.add(downBtn);
		btnPanel.add(quitBtn);
		fixSize(btnPanel, new Dimension(0, 60));
		btnPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		setComponentsFont(btnPanel, getFontInBtn());

		// layout
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 7, new Insets(0, 0, 0, 0));
		gx.addComponent(tfPanel, 0, 0, 3, 3);
		gx.addComponent(keyBoardPanel, 3, 0, 4, 3);
		gx.addComponent(btnPanel, 0, 3, 7, 1);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		fixSize(panel, new Dimension(0, comHigth * 7));

		return panel;
	}

	private CommonTable table;
	private TableModel tableModel;
	private List<String> colNames = new Vector<String>();
	private List<Object[]> data = new Vector<Object[]>();

	/**
	 * The five header names match the first five query columns; TableModel reports only these, so
	 * values 5 to 12 stay hidden but remain in each row.
	 */
	private JPanel createTablePanel() {
		// table
		colNames.add(getStr("RePrnBillDlg.dh"));
		colNames.add(getStr("RePrnBillDlg.fangTai"));
		colNames.add(getStr("RePrnBillDlg.ktr"));
		colNames.add(getStr("RePrnBillDlg.syy"));
		colNames.add(getStr("RePrnBillDlg.jzsj"));

		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setOpaque(false);
		table.getTableHeader().setFont(getFontInBtn());
		table.setRowHeight(40);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Waits for the final event of a selection change, so one change starts one
				// preview build rather than one per intermediate step.
				if (e.getValueIsAdjusting()) {
					return;
				}
				reflashReportPanel();
			}
		});

		JPanel panel = new TransparentPanel(new BorderLayout(5, 0));
		JScrollPane scrollP = new JScrollPane(table);
		scrollP.getViewport().setOpaque(false);
		scrollP.setBackground(Color.white);
		panel.add(scrollP, BorderLayout.CENTER);

		setComponentsFont(panel, getFontInBtn());

		return panel;
	}

	private ButtonWrapper upBtn;
	private ButtonWrapper downBtn;
	private ButtonWrapper quitBtn;
	private ButtonWrapper tuiKuanBtn;
	private JPanel reportPanel;

	/**
	 * 票据预览面板
	 * 
	 * @return
	 */
	private JPanel createJiaoBaoItemPanel() {
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);

		return reportPanel;
	}

	/**
	 * 创建文本框面板
	 * 
	 * @param tips
	 * @param tf
	 * @param strPt
	 * @return
	 */
	private JPanel createTfPanel(String tips, final JTextField tf, final String strPt) {

		JLabel l = new JLabel(getStr(tips));
		l.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, gapInBorder));
		l.setFont(getFontInTextBox());
		l.setForeground(Color.white);
		l.setHorizontalAlignment(JLabel.TRAILING);
		fixSize(l, new Dimension(150, 0));

		tf.setBorder(null);
		tf.setOpaque(false);
		tf.setFont(getFontInTextBox());
		// Filters input: the text as it would read after the insert is tested against the pattern,
		// and a failing insert is dropped silently. With "^\\d{0,2}$", typing 3 after "12" gives
		// "123" and is refused. Deletions are never checked, and an empty pattern accepts
		// everything.
		tf.setDocument(new PlainDocument() {

			@Override
			public void insertString(int offset, String s, AttributeSet a)
					throws BadLocationException {
				if(PopDlgBase.isNull(strPt)){
					super.insertString(offset, s, a);
					return;
				}

				// 校验插入后的文本
				String str = getText(0, getLength());
				String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());

				// 解析正则表达式
				Pattern pt = Pattern.compile(strPt);
				Matcher m = pt.matcher(strNew);
				if(m.find()){
					super.insertString(offset, s, a);
				}
			}
		});
		// Added after setDocument because listeners belong to a document; one attached to the
		// replaced document would not hear these edits.
		tf.getDocument().addDocumentListener(docListener);
		tf.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent arg0) {
			}

			@Override
			public void focusGained(FocusEvent arg0) {
				// The keypad types into whichever field last gained focus, and selecting all makes
				// the first key replace the value.
				keyBoardPanel.setCurTf(tf);
				tf.selectAll();
			}
		});

		JPanel panel = new TransparentPanel(new BorderLayout(10, 10));
		panel.add(l, BorderLayout.WEST);
		panel.add(PanelWraper.getExPanel(tf, inputBg, 5), BorderLayout.CENTER);

		return panel;
	}

	/**
	 * 退款
	 */
	private class TuiKuanAction extends AbstractAction {

		public TuiKuanAction() {
			super(getStr("RePrnJiaoBanDlg.tuikuan"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Requires authorization for "tuiAllCai" first; the amount is then entered in the
			// shared XiuGaiRenShuDlg, prefilled with ShiShouJinE from column 7, and nothing
			// happens unless that dialog reports a change.
			XiTongYongHu authUser = getTYQXAuthUser("tuiAllCai", "DspDanDlg.czsq.alltcTips");
			if (authUser == null) {
				return;
			}

			String billID = (String) getCurValue(6);
			if (billID == null) {
				return;
			}

			BigDecimal shiShouJinE = (BigDecimal) getCurValue(7);

			XiuGaiRenShuDlg dlg = getDlgManager().getXiuGaiRenShuDlg();
			dlg.setTipsKeyInNorthPanel("TuiKuanJinEDlg.tips");
			dlg.setTipsKeyInTextFieldPanel("TuiKuanJinEDlg.renShu");
			dlg.setErrorTips("TuiKuanJinEDlg.errorTips");
			dlg.reflash(shiShouJinE);
			dlg.setVisible(true);
			if (!dlg.getDataChanged()) {
				return;
			}

			// The text goes through Double into BigDecimal; an amount above ShiShouJinE is
			// refused, while an equal or lower one proceeds.
			BigDecimal tuiKuan = BigDecimal.valueOf(Double.valueOf(dlg.getTextField().getText()).doubleValue());
			if (shiShouJinE.compareTo(tuiKuan) == -1) {
				showMessageDialog(getStr("TuiKuanJinEDlg.errorTips"));
				return;
			}

			// All dish rows of the bill are cleared through tuiAllCai and payment rows are cut to
			// the first. That row gets ShiShouJinE minus the amount, and the bill's ShiShouJinE
			// drops by the amount. For example, 100 paid and 30 entered leave a payment of 70 and
			// ShiShouJinE 70.
			tuiAllCai(billID, "", authUser.getStaffName());
			Integer fuKuanPID = DeleteFuKuan((Integer) getCurValue(5));
			updateZhiFuJinE(fuKuanPID, shiShouJinE.subtract(tuiKuan));
			updateBillJinE(billID, tuiKuan);
		}

		/**
		 * 只保留第一条付款记录, 返回其PID
		 */
		private Integer DeleteFuKuan(Integer billPID) {
			// Keeps whichever PID the query returns first and deletes the rest through deleteBean;
			// with no payment rows nothing is deleted and null comes back. The query has no ORDER
			// BY.
			String sql = "SELECT PID FROM FuKuanQingKuang\n";
			sql += String.format("WHERE XiaoFeiD = %d\n", billPID);

			List<Integer> billPIDList = executeSqlRetList(sql);
			if (billPIDList != null && !billPIDList.isEmpty()) {
				for (int i = 1; i < billPIDList.size(); i++) {
					deleteBean("FuKuanQingKuang", billPIDList.get(i));
				}
				return billPIDList.get(0);
			}

			return null;
		}

		private void updateZhiFuJinE(Integer pid, BigDecimal zhiFuJinE) {
			String sql = "UPDATE FuKuanQingKuang\n";
			// HSJinE is recomputed in SQL from the row's own HuiLv; for example, 70 with HuiLv 1
			// gives 70.
			sql += String.format("SET ZhiFuJinE = %s\n", CommonFunc.formate(zhiFuJinE));
			sql += String.format("    ,HSJinE = %s * HuiLv\n", CommonFunc.formate(zhiFuJinE));
			sql += String.format("WHERE PID = %d\n", pid);

			executeUpdateSql(sql);
		}

		private boolean fanJieZhang(Integer billPID) {
			// Loads the bill fresh by PID and stops with a message unless its MaiDanZhuangTai is
			// still YJZ. With 'RFICM1' cards the card is written first, then FanJieZhangAction
			// runs without a user being set.
			String whereSql = String.format("WHERE PID = %d", billPID);
			XiaoFeiDanEx xfd = (XiaoFeiDanEx) loadBean("XiaoFeiDanEx", whereSql);
			if (xfd == null) {
				return false;
			}

			if (xfd.getMaiDanZhuangTai() != XiaoFeiDanZT.YJZ) {
				showMessageDialog(getStr("FunctionDlg.wjzbxyfjz"));
				return false;
			}

			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			String hykType = spring.getQjcsManager().getStrValue(QJCSManager.g_MemberCardType);
			if ("RFICM1".equals(hykType)) {
				if (!proICM1Card(xfd.getXiaoFeiDanID())) {
					return false;
				}
			}

			FanJieZhangAction fjzAction = getActionManager().getFanJieZhangAction();
			fjzAction.setXfd(xfd);

			String ret = fjzAction.execute();
			if (!ActionBase.SUCCESS.equals(ret)) {
				showMessageDialog(ret);
				return false;
			}

			return true;
		}

		private boolean tuiAllCai(String xfdId, String tuiCaiYanYing, String tuiCaiRen) {
			String sql = "";
			sql = "UPDATE XiaoFeiCaiPingEx\n ";
			// Every dish row joined through XiaoFeiD to the bill's PID gets SCZhuangTai 'YTC',
			// TuiCaiShuLiang equal to DianCaiShuLiang, the given reason and person, and the server
			// time.
			sql += "SET SCZhuangTai = 'YTC', TuiCaiShuLiang = DianCaiShuLiang \n ";
			sql += String.format(", TuiCaiYuanYin = '%s' , TuiCaiRen = '%s',TuiCaiShiJian = GETDATE() \n ",
					tuiCaiYanYing, tuiCaiRen);
			sql += " FROM XiaoFeiCaiPingEx xfcp\n ";
			sql += " INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n ";
			sql += String.format("WHERE XiaoFeiDanID = '%s'", xfdId);

			return executeUpdateSql(sql);
		}

		private void updateBillJinE(String billID, BigDecimal tuiKuan) {
			String sql = "UPDATE XiaoFeiDanEx \n";
			// Subtraction is done in SQL from the current value, so each run subtracts again; the
			// BigDecimal is inserted in its plain text form, such as 30.50.
			sql += String.format("SET JieZhangFangShi = 'SSJZ', YingShouJinE = 0, ShiShouJinE = ShiShouJinE - %s \n",
					tuiKuan);
			sql += String.format("WHERE XiaoFeiDanID = '%s'", billID);

			executeUpdateSql(sql);
		}

	}

	private class QuitAction extends AbstractAction {

		public QuitAction() {
			super(getStr("DspTaiDlg.tuiChu"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Hides and releases the dialog, which returns control to the opener's modal
			// setVisible(true) call.
			setVisible(false);
			dispose();
		}

	}

	private class UpAction extends AbstractAction {

		public UpAction() {
			super(getStr("RePrnJiaoBanDlg.up"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Moves the selection one row up; with no selection, or on the first row, nothing
			// happens. The new row is scrolled into view and its preview starts through the
			// selection listener.
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}

			row--;
			if (row < 0 || row >= data.size()) {
				return;
			}

			table.setRowSelectionInterval(row, row);
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
		}

	}

	private class DownAction extends AbstractAction {

		public DownAction() {
			super(getStr("RePrnJiaoBanDlg.down"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Same as UpAction but one row down, with the last row as the limit.
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}

			row++;
			if (row < 0 || row >= data.size()) {
				return;
			}

			table.setRowSelectionInterval(row, row);
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
		}

	}

	private class RePrintAction extends AbstractAction {

		public RePrintAction() {
			super(getStr("RePrnJiaoBanDlg.cd"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}

			// Column 0 is only shown in the confirmation and success messages; column 6 is the key
			// given to the print job, and column 12 picks the layout.
			Object[] v = data.get(row);
			final String xfdID = (String) v[0];
			final String realXfdID = (String) v[6];
			final String qtms = (String) v[12];

			int ret = showConfirmDialog(getMessageSource().getMessage("RePrnBillDlg.rpTips", new String[] { xfdID }));
			if (JOptionPane.OK_OPTION != ret) {
				return;
			}

			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					// The job is created off the event thread. {@ReprintTime} is added to the map
					// from getComPara for this job and removed afterwards, so it is not left in
					// that map.
					ActionBase ac = getActionManager().getBingTaiAction();
					Map paras = ac.getComPara();
					paras.put("{@BillID}", realXfdID);
					paras.put("{@ReprintTime}", PopDlgBase.sdfTime.format(new Date()));
					
					if ("KCMS".equals(qtms)) {
						ac.createLMLPrintJob(PrintBillType.CheckOut_KC, paras, null);
					} else {
						ac.createLMLPrintJob(PrintBillType.CheckOut, paras, null);
					}
					
					paras.remove("{@ReprintTime}");
					return null;
				}

				@Override
				protected void done() {
					// Shown only after the print job has been created.
					try {
						get();
					} catch (Exception ex) {
						// get() rethrows a failure from doInBackground; it is logged, and the
						// success message is then not shown.
						logger.error(StackTraceToString.getExceptionTrace(ex));
						return;
					}
					showMessageDialog(getMessageSource().getMessage("RePrnBillDlg.rpsuccess", new String[] { xfdID }));
				}
			}.execute();
		}

	}

	private class FanJZAction extends AbstractAction {

		FanJZAction() {
			super(getStr("FunctionDlg.fjz"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Refused while SnackModelDlg is already in FanJieZhang mode or still holds a current
			// bill; on success the bill is opened in that same dialog.
			SnackModelDlg dlg = getDlgManager().getSnackModelDlg();

			if (dlg.isFanJieZhang()) {
				showMessageDialog(getStr("SnackBillPreviewDlg.FanJieZhangTips"));
				return;
			}

			if (dlg.getCurrBillID() != null) {
				showMessageDialog(getStr("SnackBillPreviewDlg.DQDDWWC"));
				return;
			}

			// 检查操作员权限
			XiTongYongHu user = getTYQXAuthUser("fanJieZhan", "DspDanDlg.czsq.fjzTips");
			if (user == null) {
				return;
			}

			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}
			Object[] v = data.get(row);
			String xfdID = (String) v[0];
			Integer xfdPID = (Integer) v[5];

			Prn_WorkStation station = getQjcsManager().getWorkstation();
			// Only the workstation stored in column 10 (StationID, else KaiTaiStationID) may run
			// this; the message names the station from column 11.
			if (!station.getID().equals(v[10])) {
				showMessageDialog(getMessageSource().getMessage("SnackBillPreviewDlg.GDBZBZDJZ", new String[] { (String) v[11] }));
				return;
			}

			// An empty QTModel or 'KCMS' passes, and any other mode is refused.
			if (!checkWSMode((String) v[12])) {
				showMessageDialog(getStr("RePrnBillDlg.KCMSTips"));
				return;
			}

			String tips = getMessageSource().getMessage("RePrnBillDlg.fgzTips",
					new String[] { xfdID });
			int ret = showConfirmDialog(tips);
			if (JOptionPane.OK_OPTION != ret) {
				return;
			}

			// The bill is reloaded by PID, so the checks below use its current state rather than
			// the list row.
			String whereSql = String.format("WHERE PID = %d", xfdPID);
			XiaoFeiDanEx xfd = (XiaoFeiDanEx) loadBean("XiaoFeiDanEx", whereSql);
			if (xfd == null) {
				return;
			}

			if (xfd.getMaiDanZhuangTai() != XiaoFeiDanZT.YJZ) {
				showMessageDialog(getStr("FunctionDlg.wjzbxyfjz"));
				return;
			}

			if (xfd.getJieZhangFangShi() == JieZhangFangShi.LJZ) {
				showMessageDialog(getStr("SnackBillPreviewDlg.LinJieZhangTips"));
				return;
			}

			// When shiFouYiJiaoBan returns false, meaning the JiaoBanXinXi row has a nonzero
			// Alive, POS payments are reversed first; a failed reversal stops the whole action.
			if (xfd.getJieZhangFangShi() != JieZhangFangShi.LJZ) {
				// 检查所属交班
				if (!shiFouYiJiaoBan(xfd.getJiaoBanHao())) {
					// POS支付处理
					if (!procPosZhiFu(xfdID)) {
						return;
					}
				}
			}

			// With 'RFICM1' member cards, the card must be written back before the bill changes;
			// refusal stops here.
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			String hykType = spring.getQjcsManager().getStrValue(QJCSManager.g_MemberCardType);
			if ("RFICM1".equals(hykType)) {
				if (!proICM1Card(xfdID)) {
					return;
				}
			}

			// 检查是否有挂账回款记录
			if (isGuaZhangHuiKuan(xfdPID)) {
				return;
			}

			// The reloaded bill and the authorized user are both handed to the action; any result
			// other than SUCCESS is shown as the message.
			FanJieZhangAction fjzAction = getActionManager().getFanJieZhangAction();
			fjzAction.setXfd(xfd);
			fjzAction.setUser(user);

			String actionRet = fjzAction.execute();
			if (!ActionBase.SUCCESS.equals(actionRet)) {
				showMessageDialog(actionRet);
				return;
			}

			// After success this dialog closes, and SnackModelDlg is set to FanJieZhang mode and
			// loaded with the bill's XiaoFeiDanID.
			setVisible(false);
			dispose();

			dlg.setFanJieZhang(true);
			dlg.reflash(xfd.getXiaoFeiDanID());
			dlg.setVisible(true);
		}

		private boolean isGuaZhangHuiKuan(Integer xfdPID) {
			// A 'ZG' payment row counts when it has its own ReturnBillID or the bill appears in
			// ReturnBillXiaoFei. Any match blocks the action, and the found IDs fill the %s slots
			// of "RePrnBillDlg.gzhk" in order.
			String sql = "SELECT ISNULL(billXF.ReturnBillID, item.ReturnBillID)\n";
			sql += "FROM FuKuanQingKuangEx item\n";
			sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
			sql += "LEFT JOIN ReturnBillXiaoFei billXF ON billXF.XiaoFeiDanID = bill.XiaoFeiDanID\n";
			sql += "WHERE item.Type = 'ZG'\n";
			sql += String.format("  AND item.XiaoFeiD = '%s'\n", xfdPID);
			sql += "  AND (ISNULL(item.ReturnBillID, '') <> '' OR billXF.PID IS NOT NULL)\n";

			List<String> returnBillIDs = executeSqlRetList(sql);
			if (returnBillIDs.isEmpty()) {
				return false;
			}

			showMessageDialog(String.format(getStr("RePrnBillDlg.gzhk"), returnBillIDs.toArray()));
			return true;
		}

		private boolean checkWSMode(String strWSMode) {
			if (PopDlgBase.isNull(strWSMode)) {
				return true;
			}

			return "KCMS".equals(strWSMode);
		}

		private boolean shiFouYiJiaoBan(String jiaoBanDanHao) {
			// No JiaoBanXinXi row, or a NULL Alive, counts as 0; 0 gives true and any other value
			// gives false.
			String sql = String.format("SELECT ISNULL(Alive, 0) FROM JiaoBanXinXi WHERE JiaoBanHao = '%s'", jiaoBanDanHao);
			Byte result = (Byte) executeSqlRetObj(sql);
			if (result == null) {
				result = 0;
			}

			if (result == 0) {
				return true;
			}

			return false;
		}

		private Boolean proYKYZhiFu(String xfdId) throws Exception {
			String sql = "";
			// Sends the BillNumber of the 'XGDYKT' payment, the configured user account and the
			// XiaoFeiDanID (as "meno") through YiKaYiUtil.sendMsg.
			sql += "SELECT item.BillNumber\n";
			sql += "FROM FuKuanQingKuangEx item\n";
			sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
			sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", xfdId);
			sql += "      AND item.Type = 'XGDYKT'\n";

			String billNumber = (String) executeSqlRetObj(sql);

			JSONObject msg = new JSONObject();
			msg.put("userAccount", QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_YKYUser, ""));
			msg.put("billNumber", billNumber);
			msg.put("meno", xfdId);

			JSONObject resMsg = YiKaYiUtil.sendMsg(
					"http://openapi.1card1.cn/OpenApi/ReturnGoods?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]",
					msg);
			// No response, or no status field under either name, gives the network message and
			// false; a nonzero status shows the response's "message". Only status 0 returns true.
			if (resMsg == null) {
				showMessageDialog("操作失败，请您检查网络连接，谢谢！");
				logger.error("resMsg is null");
				return false;
			}

			// 返回状态字段可能为 'status' 或 'sttus'
			String statusName = "status";
			if (!resMsg.has(statusName)) {
				statusName = "sttus";
			}

			if (!resMsg.has(statusName)) {
				showMessageDialog("操作失败，请您检查网络连接，谢谢！");
				logger.error(resMsg.toString());
				return false;
			}

			if (resMsg.getInt(statusName) != 0) {
				logger.error(resMsg.toString());
				showMessageDialog(resMsg.getString("message"));
				return false;
			}

			return true;
		}

		private boolean procPosZhiFu(String xfdID) {
			// Total HSJinE of the 'XGDYKT' payments; null or not above zero means nothing to
			// reverse, so the result is true.
			BigDecimal posPay = findZhiFuJinE(xfdID, ZFFSType.XGDYKT);
			if (posPay == null || posPay.compareTo(BigDecimal.ZERO) != 1) {
				return true;
			}

			// With the g_HuiYuanXiTongYuYiKaYiDuiJie setting on, the reversal goes through
			// proYKYZhiFu instead of the terminal; its exceptions are logged and give false.
			if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false)) {
				try {
					return proYKYZhiFu(xfdID);
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
					return false;
				}
			}

			// 查找POS机刷卡记录
			String tuiHuoCanKouHao = findPosCanKouHao(xfdID);

			// Two terminal calls run in sequence, each with a new wait dialog: BusinessType.JS
			// first, then TH with the same amount. A null result from either gives false.
			PosOperationWaitDlg dlg = new PosOperationWaitDlg(SnackBillPreviewDlg.this);
			dlg.setSucStopTime(8000L);
			String retCanKouHao = dlg.beginBusiness(XGD_DLL.BusinessType.JS, xfdID, tuiHuoCanKouHao, posPay);
			if (retCanKouHao == null) {
				return false;
			}

			// 退货
			dlg = new PosOperationWaitDlg(SnackBillPreviewDlg.this);
			retCanKouHao = dlg.beginBusiness(XGD_DLL.BusinessType.TH, xfdID, tuiHuoCanKouHao, posPay);
			if (retCanKouHao == null) {
				return false;
			}

			return true;
		}

		private BigDecimal findZhiFuJinE(String xfdID, ZFFSType type) {
			String sql = "";
			sql += "SELECT SUM(item.HSJinE)\n";
			sql += "FROM FuKuanQingKuangEx item\n";
			sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
			sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", xfdID);
			sql += String.format("  AND item.Type = '%s'\n", type.toString());

			// SQL SUM returns NULL rather than 0 when no row matches, which callers must handle.
			return (BigDecimal) executeSqlRetObj(sql);
		}

		private String findPosCanKouHao(String xfdID) {
			String sql = "";
			sql += "SELECT item.HuiYuanKaID\n";
			sql += "FROM FuKuanQingKuangEx item\n";
			sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
			sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", xfdID);
			sql += "  AND item.Type = 'XGDYKT'\n";

			return (String) executeSqlRetObj(sql);
		}

	}

	/**
	 * TableModel
	 * 
	 */
	private class TableModel extends AbstractTableModel {

		/**
		 * The count comes from colNames, which holds five names, so getValueAt never reads past
		 * index 4 even though each row holds 13 values.
		 */
		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int arg0) {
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
			return false;
		}
	}

	/**
	 * 刷新
	 */
	private class ReflashAction extends AbstractAction {

		public ReflashAction() {
			// Reruns the list query with the current field values, as typing in a filter would.
			super(getStr("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			reflashTabelPanel();
		}
	}

	/**
	 * 处理IC卡M1卡
	 * 
	 * @param xfdID
	 * @return
	 */
	private Boolean proICM1Card(String xfdID) {
		String sql = "";
		// Sum of the bill's 'YKT' payments; null or zero needs no card write and returns true.
		sql += "SELECT SUM(item.HSJinE)\n";
		sql += "FROM FuKuanQingKuangEx item\n";
		sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
		sql += "WHERE item.Type = 'YKT'\n";
		sql += String.format("      AND bill.XiaoFeiDanID = '%s'\n", xfdID);

		BigDecimal yktJinE = (BigDecimal) executeSqlRetObj(sql);
		if (yktJinE == null || yktJinE.compareTo(BigDecimal.ZERO) == 0) {
			return true;
		}

		// 查找此单的消费积分
		sql = "";
		// The record with the highest PID among the bill's '消费积分' rows supplies the card number to
		// match and the points to take back. Points count as zero when there is no record or its
		// Comment is '已反结账'.
		sql += "SELECT MemberCardID\n";
		sql += "\t,MemberID\n";
		sql += "\t,MemberName\n";
		sql += "\t,ISNULL(OperateAmount,0.00) OperateAmount \n";
		sql += "\t,Operator \n";
		sql += "\t,PID \n";
		sql += "\t,Comment \n";
		sql += "\tFROM Crm_IntegralRecode \n";
		sql += String.format("\tWHERE BillID='%s'\n", xfdID);
		sql += "\tAND OperatType='消费积分'\n";
		sql += "\tORDER BY PID DESC\n";

		Object[] crmInfo = (Object[]) executeSqlRetObj(sql);

		BigDecimal jiFenSum = BigDecimal.ZERO;
		String crmMemberCardID = "";
		if (crmInfo != null) {
			crmMemberCardID = (String) crmInfo[0];
			jiFenSum = (BigDecimal) crmInfo[3];
			String crmComment = (String) crmInfo[6];

			// 如果积分已经反结账了 积分金额变成0
			if ("已反结账".equals(crmComment)) {
				jiFenSum = BigDecimal.ZERO;
			}
		}

		ICRFCardManager icm = new ICRFCardManager();
		String ret = icm.readCardID(false);
		if (ret != ICRFCardManager.SUCCESS) {
			showMessageDialog(ret);
			return false;
		}

		// The card on the reader must carry that record's MemberCardID, otherwise the method stops
		// before anything is written.
		String icCardId = icm.getCardID();
		if (!icCardId.equals(crmMemberCardID)) {
			showMessageDialog(getStr("RePrnBillDlg.kpbd"));
			return false;
		}

		// Both values are written with two decimals; for example, 35.5 and 12 become "35.50" and
		// "12.00".
		String strJE = String.format("%.2f", yktJinE);
		String strJF = String.format("%.2f", jiFenSum);
		ret = icm.fanJieZhangWriteM1Card(strJE, strJF);
		if (ret != ICRFCardManager.SUCCESS) {
			showMessageDialog(ret);
			return false;
		}

		return true;
	}

	/**
	 * Both accessors lock lockOfStopReflashReport so the worker and event threads see a consistent
	 * value.
	 */
	public void setStopReflashReport(Boolean stopReflashReport) {
		synchronized (lockOfStopReflashReport) {
			this.stopReflashReport = stopReflashReport;
		}
	}

	public Boolean getStopReflashReport() {
		synchronized (lockOfStopReflashReport) {
			return stopReflashReport;
		}
	}

	/**
	 * Starts true, so edits made while the fields are built, before the first reflash(), start no
	 * query.
	 */
	private Boolean stopReflashReport = true;
	private Object lockOfStopReflashReport = new Object();

	private static final String fgxBg = getImgPath("split_line/", "h_line.png");
	private static final String operationBtnBg = getImgPath("button_backgroup/", "3r.png");
	private static final String inputBg = getImgPath("input_backgroup/", "field_Bg4.png");
};
