/*
 * Lets the user adjust a banquet order: it shows the order's main table, lets them add or remove
 * extra tables from a list filtered by area, and edits head count, card number, banquet amount and
 * coefficient. setXfd must be called before refalsh, which loads the fields and seeds usedTbls
 * from the order's space-separated table list. refalsh then rebuilds the area buttons, which
 * reload the available tables in a background SwingWorker. Each click on an available or a used
 * table changes usedTbls, re-runs the query and recomputes the coefficient. Commit checks the
 * input, saves the order, updates head count and coefficient through the order's display dialog,
 * closes, and refreshes that dialog.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.beans.XiaoFeiDan;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.book.BookDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.gui.tai.DuoTaiKaiXiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 酒席台调整
 */
public class JiuXiTiaoZhengDlg extends DuoTaiKaiXiDlg {
	private JLabel labTitle;
	/**
	 * Order being edited; nearly every method reads it through getXfd, so it must be set before
	 * refalsh or any action runs.
	 */
	private XiaoFeiDan xfd;
	
	/**
	 * Paged button panels for the area choices, for the tables that can be added, and for the
	 * tables already added.
	 */
	private PanelCanBeTurnedForBtn tblAreaPanel;
	private PanelCanBeTurnedForBtn usableTblPanel;
	private PanelCanBeTurnedForBtn usedTblPanel;
	
	public JiuXiTiaoZhengDlg() {
		super();
	}

	public JiuXiTiaoZhengDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		// The nine row units split as title 1, centre 7 and buttons 1, matching the spans passed
		// below.
		GridBagLayoutEx gx = new GridBagLayoutEx(9, 1, new Insets(0,0,0,0));
		// 北边面板：标题
		gx.addComponent(this.crtNorthPanel(), 0, 0, 1, 1);
		// 中间面板：开台编辑
		gx.addComponent(this.crtCenterPanel(), 0, 1, 1, 7);
		// 南边面板：操作区域
		gx.addComponent(this.crtSouthPanel(), 0, 8, 1, 1);

		TransparentPanel contentPanel = new TransparentPanel();
		gx.doLayout(contentPanel);
		this.setContentPane(PanelWraper.wraper(contentPanel));

		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setUndecorated(true);
		this.setModal(true);
		// Height is 90% of the screen plus 4 pixels, so on a 1080-pixel screen it is 972 + 4 =
		// 976. Width is the screen width less a third of the inherited bordersize.
		this.setPreferredSize(new Dimension(scrSize.width - bordersize /3,
		scrSize.height * 9 / 10 + 4));
		this.setResizable(false);
		// pack must come first, because centring and the rounded window shape below both use the
		// packed width and height.
		this.pack();

		// 设置窗口在屏幕中央
		this.setLocationRelativeTo(null);

		// The window is clipped to a rectangle with 20-pixel corner arcs and made non-opaque so
		// the transparent panels show through.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0,
				this.getWidth(), this.getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}
	
	@Override
	public void refalsh() {
		// Clearing the area filter makes the "All" button highlighted and leaves the table query
		// with no area condition.
		curTblArea = null;
		
		// 人数、牌号、金额、系数
		this.tfRenShu.setText(this.getXfd().getRenShu().toString());
		this.tfKaHao.setText(this.getXfd().getYanChiDanHao());
		this.tfJiuXiJinE.setText(CommonFunc.formate(this.getXfd().getDanXiJinE()));
		this.tfXiShu.setText(this.getXfd().getXiShu().toString());
		
		// 名称
		this.setTitleName(this.getXfd().getTaiMing());
		
		// 区域
		this.reflashTblAreaPanel();
		
		// 台
		this.setUsedTals();
		this.refreshUsedTblPanel(true);
	}
	
	/**
	 * Rebuilds usedTbls from the stored list, leaving out the main table. For example, AllTblName
	 * "A1 A2 A3" with TaiMing "A1" gives [A2, A3]. Clearing first keeps repeated refalsh calls
	 * from adding duplicates.
	 */
	private void setUsedTals() {
		this.usedTbls.clear();
		String allTais = this.getXfd().getAllTblName();
		if (allTais == null || "".equals(allTais)) {
			return;
		}
		String[] tais = this.getAllTblName();
		for (String taiName : tais) {
			if (!taiName.equals(this.getXfd().getTaiMing())) {
				this.usedTbls.add(taiName);
			}
		}
	}
	
	/**
	 * Returns an empty array for a null or empty list. Splitting on a single space means "A1  A2"
	 * yields ["A1", "", "A2"].
	 */
	private String[] getAllTblName() {
		String[] tais = {};
		String allTais = this.getXfd().getAllTblName();
		if (allTais == null || "".equals(allTais)) {
			return tais;
		}
		
		tais = allTais.split(" ");
		return tais;
	}

	private JPanel crtNorthPanel() {
		labTitle = new JLabel();
		labTitle.setFont(getFontInTextBox());
		labTitle.setForeground(Color.white);
		labTitle.setHorizontalAlignment(JLabel.CENTER);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(labTitle, BorderLayout.CENTER);
		return panel;
	}	

	/**
	 * The order's main table name is passed as the message argument for the title text.
	 */
	public void setTitleName(String title) {
		labTitle.setText(this.getMessageSource().getMessage(
				"DspDanDlg.JiuXiTiaoZhengTitle", new String[] { title }));
	}
	
	private JPanel crtCenterPanel() {
		GridBagLayoutEx gx;

		// Ten column units: areas 2, available tables 3, chosen tables 2, input fields and keypad
		// 3.
		gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(this.crtTblAreaPanel(), 0, 0, 2, 1);
		gx.addComponent(this.crtUsableTblPanel(), 2, 0, 3, 1);
		gx.addComponent(this.crtUsdTblPanel(), 5, 0, 2, 1);
		gx.addComponent(this.crtInputPanel(), 7, 0, 3, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
			
		return PanelWraper.getBordPanel(panel, BORDER_TOP, null, BORDER_BUTTOM, null);
	}
	
	private JPanel crtTblAreaPanel() {
		// Seven rows: six hold the area buttons and the last holds the up and down paging arrows.
		tblAreaPanel = new PanelCanBeTurnedForBtn(6,2);
		ButtonWrapper upBtn = new ButtonWrapper(tblAreaPanel.getUpAction());
		upBtn.setBackgroundImage("navigation/up.png");
		ButtonWrapper downBtn = new ButtonWrapper(tblAreaPanel.getDownAction());
		downBtn.setBackgroundImage("navigation/down.png");

		GridBagLayoutEx gx;
		gx = new GridBagLayoutEx(7, 2, new Insets(0,0,0,0));
		gx.addComponent(tblAreaPanel.getBtnPanel(), 0, 0, 2, 6);
		gx.addComponent(upBtn, 0, 6, 1, 1);
		gx.addComponent(downBtn, 1, 6, 1, 1);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(PopDlgBase.BACKGROUP_COLOR);
		gx.doLayout(panel);
		return panel;
	}
	
	/**
	 * 可用台的面板
	 * @return
	 */
	private JPanel crtUsableTblPanel() {
		// Three columns wide, with the arrows in columns 0 and 2 and the middle cell left empty.
		usableTblPanel = new PanelCanBeTurnedForBtn(6,3);
		ButtonWrapper upBtn = new ButtonWrapper(usableTblPanel.getUpAction());
		upBtn.setBackgroundImage("navigation/up1.png");
		ButtonWrapper downBtn = new ButtonWrapper(usableTblPanel.getDownAction());
		downBtn.setBackgroundImage("navigation/down1.png");

		GridBagLayoutEx gx;
		gx = new GridBagLayoutEx(7, 3, new Insets(0,0,0,0));
		gx.addComponent(usableTblPanel.getBtnPanel(), 0, 0, 3, 6);
		gx.addComponent(upBtn, 0, 6, 1, 1);
		gx.addComponent(downBtn, 2, 6, 1, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}
	
	/**
	 * 已用台的面板
	 * @return
	 */
	private JPanel crtUsdTblPanel() {
		usedTblPanel = new PanelCanBeTurnedForBtn(6,2);
		ButtonWrapper upBtn = new ButtonWrapper(usedTblPanel.getUpAction());
		upBtn.setBackgroundImage("navigation/up.png");
		ButtonWrapper downBtn = new ButtonWrapper(usedTblPanel.getDownAction());
		downBtn.setBackgroundImage("navigation/down.png");

		GridBagLayoutEx gx;
		gx = new GridBagLayoutEx(7, 2, new Insets(0,0,0,0));
		gx.addComponent(usedTblPanel.getBtnPanel(), 0, 0, 2, 6);
		gx.addComponent(upBtn, 0, 6, 1, 1);
		gx.addComponent(downBtn, 1, 6, 1, 1);
		JPanel panel = new JPanel();
		gx.doLayout(panel);
		panel.setBackground(PopDlgBase.BACKGROUP_COLOR);
		return panel;
	}
	
	/**
	 * 可操作区
	 * @return
	 */
	private JPanel crtInputPanel() {
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(this.getMessageSource());
		keyBoardPanel.init();

		// A card-number length limit is installed only when the card number is required and a
		// non-zero length is configured. An insert is dropped whole if the result would be too
		// long: with length 4 and text "123", typing "45" would give 5 characters, so nothing is
		// inserted.
		Boolean needYCDH = this.getQjcsManager().getBoolValue(QJCSManager.g_NeedFoodCardNum);
		if (needYCDH == null || !needYCDH) {
		} else {
			Integer len = this.getQjcsManager().getIntValue(QJCSManager.g_LenOfFoodCardNum);
            if (len == null || len == 0) {
            }else{
            	tfKaHao.setDocument(new PlainDocument() {
        			public void insertString(int offset, String s, AttributeSet attrs) throws BadLocationException {
        				String str = getText(0, getLength());
        				// The text as it would be after the insert is built first, so the whole
        				// result can be tested before accepting it.
        				String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());
        				if (strNew.length() > len) {
        					return;
        				}
        				super.insertString(offset, s, attrs);
        			}
        		});
            }
			
		}

		// Only digits are accepted, tested against the whole resulting text. Pasting "12a" is
		// rejected entirely. remove is not overridden, so deletions always go through, and an
		// empty field stays allowed.
		tfRenShu.setDocument(new PlainDocument() {//输入数字
			public void insertString(int offset, String s, AttributeSet attrs) throws BadLocationException {
				String str = getText(0, getLength());
				String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());
				
				Pattern pt = Pattern.compile("^\\d*$");
				Matcher m = pt.matcher(strNew);
				if (m.find()) {
	                super.insertString(offset, s, attrs);
				}
			}
		});
		// Same digit-only rule for the coefficient, so a decimal point cannot be typed.
		tfXiShu.setDocument(new PlainDocument() {//输入数字
			public void insertString(int offset, String s, AttributeSet attrs) throws BadLocationException {
				String str = getText(0, getLength());
				String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());
				
				Pattern pt = Pattern.compile("^\\d*$");
				Matcher m = pt.matcher(strNew);
				if (m.find()) {
	                super.insertString(offset, s, attrs);
				}
			}
		});
		
		tfJiuXiJinE.setDocument(new PopDlgBase.NumDocument());
		
		// 32 row units: four fields of 5 each, then 12 for the on-screen keypad.
		GridBagLayoutEx gx = new GridBagLayoutEx(32, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(crtTfPanel("KaiTaiDlg.renShu", tfRenShu), 0, 0, 1, 5);
		gx.addComponent(crtTfPanel("KaiTaiDlg.ycdh", tfKaHao), 0, 5,  1, 5);
		gx.addComponent(crtTfPanel("KaiTaiDlg.JiuXiJinE", tfJiuXiJinE), 0, 10,  1, 5);
		gx.addComponent(crtTfPanel("KaiTaiDlg.xiShu", tfXiShu), 0, 15,  1, 5);
		gx.addComponent(keyBoardPanel, 0, 20,  1, 12);
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}
	
	private JPanel crtSouthPanel() {
		// Seven blank buttons fill the nine-slot row, so confirm and quit sit in the last two
		// slots.
		PanelCanBeTurnedForBtn p = new PanelCanBeTurnedForBtn(1,9);
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper(new Commit(),BookDlg.funcBtnBg));//确定按钮
		p.addBtn(new ButtonWrapper(new QuitAction(),BookDlg.comBtnBg));//退出按钮
		p.reflash();
		this.setComponentsFont(p.getBtnPanel(), getFontInBtn());

		return p.getBtnPanel();
	}
	
	private JPanel crtTfPanel(String tips, JTextField tf) {
		JLabel l = new JLabel(getStr(tips));
		l.setHorizontalAlignment(JLabel.RIGHT);
		l.setFont(getFontInTextBox());
		l.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		l.setForeground(FONT_COLOR);

		
		// textfield
		tf.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		tf.setHorizontalAlignment(JTextField.LEFT);
		tf.setFont(getFontInTextBox());
		tf.setForeground(FONT_COLOR);
		tf.setOpaque(false);
		// On focus, the field's text is selected and the shared keypad is pointed at this field,
		// so keypad input goes to the last focused field.
		tf.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				tf.selectAll();
				keyBoardPanel.setCurTf(tf);
			}
		});


		JImagePane panel = new JImagePane();
		panel.setBackgroundImage("input_backgroup/field_Bg8.png", "Scaled");
		panel.setOpaque(false);
		panel.setLayout(new BorderLayout());
		panel.add(l, BorderLayout.WEST);
		panel.add(tf, BorderLayout.CENTER);

		return panel;
	}
	
	/**
	 * 台区按钮重新设置
	 */
	private void reflashTblAreaPanel() {
		// The area names are queried off the event thread, sorted by ShowOrder descending and then
		// by id. done() then rebuilds the buttons on the event thread: "All" comes first and is
		// highlighted when no area is chosen, and a named area is highlighted when it equals
		// curTblArea.
		new SwingWorker<Void, Void>() {
			List<String> data;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT ZuoTaiQuYuName\n";
				sql += "FROM ZuoTaiQuYu\n";
				sql += "ORDER BY ShowOrder DESC,ZuoTaiQuYuID ASC\n";
				data = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				ButtonWrapper btnAll = new ButtonWrapper(new AllTblArea());
				btnAll.setFont(getFontInBtn());
				if(curTblArea == null)
					btnAll.setBackgroundImage(BookDlg.funcBtnBg);
				else
					btnAll.setBackgroundImage(BookDlg.comBtnBg);
				tblAreaPanel.removeAllBtn();
				tblAreaPanel.addBtn(btnAll);

				for (String name : data) {
					ButtonWrapper btn = new ButtonWrapper(new TblArea(name));
					btn.setFont(getFontInBtn());
					if (name.equals(curTblArea))
						btn.setBackgroundImage(BookDlg.funcBtnBg);
					else
						btn.setBackgroundImage(BookDlg.comBtnBg);

					tblAreaPanel.addBtn(btn);
				}

				// The area panel keeps its current page, while the table list is reloaded from its
				// first page for the newly chosen area.
				tblAreaPanel.reflash(tblAreaPanel.getBtnIdx());
				reflashTblPanel(true);
			}
		}.execute();
	}
	
	/**
	 * Every chosen table is shown with the highlight background. Passing true goes back to the
	 * first page; false keeps the page the user was on.
	 */
	private void refreshUsedTblPanel(boolean toFirstPage) {
		usedTblPanel.removeAllBtn();
		for (String tbl : usedTbls) {
			ButtonWrapper btn = new ButtonWrapper(new UsedTbl(tbl));
			btn.setFont(getFontInBtn());
			btn.setBackgroundImage(BookDlg.funcBtnBg);
			usedTblPanel.addBtn(btn);
		}
		
		if (toFirstPage) {
			usedTblPanel.reflash();
		} else {
			usedTblPanel.reflash(usedTblPanel.getBtnIdx());
		}
	}
	
	/**
	 * SQL字符串常量中的单引号转义
	 */
	private static String escapeSql(String value) {
		// Doubles single quotes, so A'1 becomes A''1. A null value becomes the text "null" through
		// String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * 刷新可用台panel
	 */
	@SuppressWarnings("unchecked")
	private void reflashTblPanel(final Boolean toFirstPage) {
		// The table query and the main/extra table maps run off the event thread. done() then
		// rebuilds the available panel and overwrites the coefficient field, so a coefficient
		// typed by hand is replaced whenever the table choice changes.
		new SwingWorker<Void, Void>() {
			Map<String, Integer> jiuXiuZhu;
			Map<String, Integer> jiuXiuPei;
			List<Object[]> datas;

			@Override
			protected Void doInBackground() throws Exception {
				String sql = getSelectTaiSql().toString();
				datas = executeSqlRetList(sql);
				
				Map[] map = getZhuPei();
				jiuXiuZhu = (Map<String, Integer>) map[0];
				jiuXiuPei = (Map<String, Integer>) map[1];
				
				return null;
			}

			@Override
			protected void done() {
				refreshUsableTblPanel();
				JiuXiTiaoZhengDlg.this.tfXiShu.setText(String.valueOf(getXiShu()));
			}
			
			/**
			 * 返回系数，原有的单台系数不改变，只增加由于酒席台、配台产生的系数
			 * @return
			 */
			private int getXiShu() {
				// Adds one to the stored coefficient for each extra table beyond the original
				// count. For example, stored "A1 A2" (one extra) with XiShu 2 and usedTbls [A2,
				// B3, B4] gives more = 3 - 1 = 2, so 4. If there are fewer tables than before, the
				// stored value is kept. Math.max keeps an empty stored list at zero.
				Integer xiShu = getXfd().getXiShu();
				String[] taiName = getAllTblName();
				
				int more = usedTbls.size() - Math.max(0, taiName.length - 1);
				if (more > 0) {
					xiShu = more + xiShu;
				}
				
				return xiShu;
			}
			
			private void refreshUsableTblPanel() {
				usableTblPanel.removeAllBtn();
				for (Object[] v : datas) {
					// Columns follow the SELECT order: 0 is the id, 1 the name, 2 danShu and 3
					// yjsDanShu.
					String taiName  = (String) v[1];
					Integer danShu = (Integer) v[2];
					
					// A table is left out if it is already chosen or has any linked order counted
					// by the query.
					if (usedTbls.contains(taiName) || danShu > 0) {
						continue;
					}
					
					ButtonWrapper btn = new ButtonWrapper(new UsableTbl(taiName));
					btn.setFont(getFontInBtn());
					// 判断是否原有的台
					if (isInAllTblName(taiName)) {
						btn.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);
					} else {
						btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					}
					usableTblPanel.addBtn(btn);
				}
				
				if (toFirstPage) {
					usableTblPanel.reflash();
				} else {
					usableTblPanel.reflash(usableTblPanel.getBtnIdx());
				}
			}

			// For each table except the main one, counts linked orders whose MaiDanZhuangTai is
			// not 'YJZ' (danShu) and those with 'YDYYMD' (yjsDanShu). When an area is chosen, the
			// results are limited to that area name.
			private StringBuilder getSelectTaiSql() {
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT zt.ZuoTaiID, zt.ZuoTaiName,\n");
				sql.append("SUM(CASE WHEN xfd.PID IS NULL THEN 0 ELSE 1 END) AS danShu,\n");
				sql.append("SUM(CASE WHEN xfd.MaiDanZhuangTai = 'YDYYMD' THEN 1 ELSE 0 END) AS yjsDanShu\n");

				sql.append("FROM ZuoTai zt\n");
				sql.append("INNER JOIN ZuoTaiQuYu ztqy ON zt.TaiQu = ztqy.PID\n");

				// The status test is in the ON clause rather than WHERE, so tables with no
				// matching order are still returned with danShu 0.
				sql.append("LEFT JOIN XiaoFeiDan xfd ON xfd.MaiDanZhuangTai <> 'YJZ' AND zt.ZuoTaiID = xfd.TaiHao  \n");
				sql.append(String.format("WHERE zt.ZuoTaiName <> '%s'\n", escapeSql(getXfd().getTaiMing())));
				
				// 区域
				if (curTblArea != null) {
					sql.append(String.format("   AND ztqy.ZuoTaiQuYuName = '%s'\n", escapeSql(curTblArea)));
				}
				
				sql.append("GROUP BY zt.ZuoTaiID, zt.ZuoTaiName\n");
				sql.append("ORDER BY zt.ZuoTaiID ASC\n");
				return sql;
			}

			// For each open order with a non-empty table list, maps its main table and each listed
			// name to the row's 1-based position. A later row overwrites an earlier one for the
			// same name. For example, the first row "A1" / "A1 A2" gives main {A1: 1} and extra
			// {A1: 1, A2: 1}.
			private Map[] getZhuPei() {
				Map<String, Integer> jiuXiuZhu = new HashMap<>();
				Map<String, Integer> jiuXiuPei = new HashMap<>();
				
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT TaiMing,AllTblName\n");
				sql.append("FROM XiaoFeiDan\n");
				sql.append("WHERE AllTblName IS NOT NULL\n");
				// ISNULL turns a null status into an empty string, so such orders are kept by the
				// <> 'YJZ' test.
				sql.append("AND ISNULL(MaiDanZhuangTai,'') <> 'YJZ'\n");
				List<Object[]> jiuXiData = executeSqlRetList(sql.toString());
			    for (int i = 0; i < jiuXiData.size(); i++) {
			    	Object[] v = jiuXiData.get(i);
			    	String zhuTai = (String) v[0];
			    	String peiTai = (String) v[1];
			    	if (peiTai.equals("")) {
						continue;
					}
			    	
			    	jiuXiuZhu.put(zhuTai, i + 1);
			    	for (String s : peiTai.split(" ")) {
						jiuXiuPei.put(s, i + 1);
					}
				}
			    
			    Map[] map = {jiuXiuZhu, jiuXiuPei};		    
				return map;
			}
		}.execute();	
	}
	
	// 所有区域
	private class AllTblArea extends AbstractAction{
		public AllTblArea() {
			super(getStr("BookDlg.ALL"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Removes the area filter; rebuilding the area buttons also reloads the table list.
			curTblArea = null;
			reflashTblAreaPanel();
		}
	}
	
	// 某个区域
	private class TblArea extends AbstractAction{
		// 区域名称
		String tblAreaName;
		
		public TblArea(String tblAreaName) {
			super(tblAreaName);
			this.tblAreaName = tblAreaName;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Rebuilding the area buttons re-highlights the chosen area and reloads its tables
			// from the first page.
			curTblArea = tblAreaName;
			reflashTblAreaPanel();
		}
	}
	
	// 可用台
	private class UsableTbl extends AbstractAction{
		String tblName;

		public UsableTbl(String tblName) {
			super(tblName);
			this.tblName = tblName;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// isUsable shows its own message when it refuses a table. The contains check keeps
			// usedTbls free of duplicates, and both panels keep their current page.
			if (!isUsable(tblName)) {
				return;
			}
			
			if (!usedTbls.contains(tblName)) {
				usedTbls.add(tblName);
			}
			
			reflashTblPanel(false);
			refreshUsedTblPanel(false);
		}
	}
	
	// 已用台
	private class UsedTbl extends AbstractAction{
		String tblName;

		public UsedTbl(String tblName) {
			super(tblName);
			this.tblName = tblName;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Removes the table. It reappears in the available list on the next query only if no
			// linked order is counted for it.
			usedTbls.remove(tblName);
			reflashTblPanel(false);
			refreshUsedTblPanel(false);
		}
	}
	
	@SuppressWarnings("serial")
	private class Commit extends AbstractAction {
		public Commit() {
			super(getStr("AuthorizeDlg.qd"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// 验证就餐人数
			if (!validateRenShu()) {
				return;
			}
			// 验证牌号
			if (!validatePaiHao()) {
				return;
			}
			
			// 台是否可用
			if (!validateTai()) {
				return;
			}
			saveOperationResult();
			closeDlg();
			// 刷新请求数据
			getDlgManager().getDspDanDlg(xfd.getXiaoFeiDanID()).reflash(getXfd().getXiaoFeiDanID(), false);
		}
	}
	
	/**
	 * The table list, card number and amount are saved first. Head count and coefficient each go
	 * through an authority check of their own, so either can be skipped while the table changes
	 * stay saved.
	 */
	private void saveOperationResult() {
		// 保存单信息
		updateDanInfo();
		// 保存人数
		updateRenShu();
		// 保存系数
		updateXiShu();
	}
	
	/**
	 * Blank or non-numeric input becomes 1, and so does 0. For example, "" gives 1 and "0" gives
	 * 1, while "3" with a stored 3 makes no update call.
	 */
	private void updateXiShu() {
		Integer xiShu = null;
		try {
			xiShu = Integer.valueOf(tfXiShu.getText());
		} catch (Exception ex) {
			xiShu = 1;
		}
		if (xiShu == 0) {
			xiShu=1;
		}
		
		// 与原有的相等，不应该修改了
		if (xiShu.compareTo(getXfd().getXiShu()) == 0) {
			return;
		}
		
		// 更新系数
		DspDanDlg dlg = getDlgManager().getDspDanDlg(xfd.getXiaoFeiDanID());
		// The action is an inner-class instance bound to the display dialog for this order, so it
		// acts on that dialog's context.
		DspDanDlg.ActionXGXS action =  dlg.new ActionXGXS();
		if (!action.authority()) {
			return;
		}
		
		action.updateXiShu(getXfd().getXiaoFeiDanID(), xiShu);
	}
	
	/**
	 * Unparsable input becomes 0. If the value equals the stored head count, no update or
	 * authority check is made.
	 */
	private void updateRenShu() {
		Integer renShu = null;
		try {
			renShu = Integer.valueOf(tfRenShu.getText());
		} catch (Exception ex) {
			renShu = 0;
		}
		
		// 与原有的相等，不应该修改了
		if (renShu.compareTo(getXfd().getRenShu()) == 0) {
			return;
		}
		
		// 更新人数
		DspDanDlg dlg = getDlgManager().getDspDanDlg(xfd.getXiaoFeiDanID());
		DspDanDlg.ActionXGRS action =  dlg.new ActionXGRS();
		if (!action.authority()) {
			return;
		}
		
		action.updateRenShu(getXfd().getXiaoFeiDanID(), renShu);
	}
	
	/**
	 * 更新单的相关信息
	 */
	private void updateDanInfo() {
		BigDecimal danXiJinE = null;
		try {
			// Parsing goes through Double and BigDecimal.valueOf, which uses Double.toString, so
			// "12.50" is stored as 12.5. Unparsable input becomes zero.
			danXiJinE = BigDecimal.valueOf(Double.valueOf(tfJiuXiJinE.getText()));
		} catch (Exception ex) {
			danXiJinE = BigDecimal.ZERO;
		}
		
		String yanChiDanHao = tfKaHao.getText();
		
		String newAllTblName = getNewAllTblName();
		
		XiaoFeiDan dan = getXfd();
		dan.setAllTblName(newAllTblName);
		dan.setYanChiDanHao(yanChiDanHao);
		dan.setDanXiJinE(danXiJinE);
		
		// saveOrUpdate is inherited; it receives the same order object that was just changed.
		saveOrUpdate(dan);
	}
	
	/**
	 * 主台名加上已用台名，以空格分隔
	 * @return
	 */
	private String getNewAllTblName() {
		// Joins the main table and the chosen tables with single spaces, in usedTbls order. For
		// example, TaiMing "A1" with [A2, B3] gives "A1 A2 B3", and with no chosen tables just
		// "A1".
		String strTbls = getXfd().getTaiMing();
		if (usedTbls.size() == 0) {
			return strTbls;
		}
		
		int count = 0;
		for (String taiName : usedTbls) {
			strTbls += String.format(" %s", taiName);
			
			if (isInAllTblName(taiName)) {
				count++;
			}
		}
		
		return strTbls;
	}
	
	/**
	 * Checks head count only when it is required by configuration, and only that the field is not
	 * blank; the digit rule is enforced by its document.
	 */
	private boolean validateRenShu() {
		String key = QJCSManager.g_NeedNumberOfPeople;
		Boolean needRenShu = this.getQjcsManager().getBoolValue(key);
		if (needRenShu == null || !needRenShu) {
			return true;
		}

		String renShu = tfRenShu.getText().trim();
		if (renShu.length() == 0) {
			showMessageDialog(getStr("KaiTaiDlg.needRenShu"));
			tfRenShu.selectAll();
			tfRenShu.requestFocusInWindow();
			return false;
		}

		return true;
	}

	/**
	 * After trimming, the card number must be non-empty and, when a length is configured, exactly
	 * that long. For example, with length 6, "12345" shows the message with 6 as its argument.
	 */
	private boolean validatePaiHao() {
		String key = QJCSManager.g_NeedFoodCardNum;
		Boolean needYCDH = this.getQjcsManager().getBoolValue(key);
		if (needYCDH == null || !needYCDH) {
			return true;
		}

		String ycdh = tfKaHao.getText().trim();
		if (ycdh.length() == 0) {
			showMessageDialog(getStr("KaiTaiDlg.srycdh"));
			tfKaHao.selectAll();
			tfKaHao.requestFocusInWindow();
			return false;
		}

		key = QJCSManager.g_LenOfFoodCardNum;
		Integer len = this.getQjcsManager().getIntValue(key);
		if (len == null || len == 0) {
			return true;
		}

		String msg = null;
		if (len.intValue() != ycdh.length()) {
			msg = this.getMessageSource().getMessage("KaiTaiDlg.ycdhcdbd", new String[] { String.valueOf(len) });
			showMessageDialog(msg);
			tfKaHao.selectAll();
			tfKaHao.requestFocusInWindow();
			return false;
		}

		return true;
	}

	/**
	 * 台是否可用
	 * @return
	 */
	private boolean validateTai() {
		// Runs isUsable again for each chosen table at commit, stopping at the first that fails
		// after its message has been shown.
		for (String tbl : usedTbls) {
			if (!isUsable(tbl)) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * 关闭窗口
	 */
	private void closeDlg() {
		// The dialog is hidden and then disposed, which releases its window resources.
		this.setVisible(false);
		this.dispose();
	}
	
	/**
	 * Splits the stored table list again on every call and compares names exactly.
	 */
	private boolean isInAllTblName(String tblName) {
		for (String str : getAllTblName()) {
			if (tblName.equals(str)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tables from the order's own stored list always pass; any other table is checked with the
	 * inherited tblIsUsed.
	 */
	private boolean isUsable(String tblName) {
		// 台是原台
		if (isInAllTblName(tblName)) {
			return true;
		}

		if (tblIsUsed(tblName)) {
			String tips = getMessageSource().getMessage("YuDingRuXiDlg.tblUsedTips", new String[] { tblName });
			showMessageDialog(tips);
			return false;
		}
		
		return true;
	}
	
	public void setXfd(XiaoFeiDan xfd) {
		this.xfd = xfd;
	}

	public XiaoFeiDan getXfd() {
		return xfd;
	}
	
	/**
	 * 退出按钮关闭对话框
	 *
	 */
	private class QuitAction extends AbstractAction {
		QuitAction() {
			super(getStr("DspTaiDlg.tuiChu"));
		}

		public void actionPerformed(ActionEvent e) {
			// Closes without saving anything.
			closeDlg();
		}
	}
	
	// 输入框与键盘
	private JTextField tfRenShu=new JTextField();
	/**
	 * Card-number field; its document may be replaced by the length-limited one in crtInputPanel.
	 */
	private JTextField tfKaHao=new JTextField();
	private JTextField tfXiShu=new JTextField();
	private JTextField tfJiuXiJinE = new JTextField();
	
	/**
	 * Shared on-screen keypad; the field it types into is switched by each field's focus listener.
	 */
	private KeyBoardPanel keyBoardPanel;
	
	/**
	 * A null value means all areas. It is set by TblArea and cleared by AllTblArea and refalsh,
	 * and it drives both the SQL filter and the button highlighting.
	 */
	private String curTblArea;
	
	/**
	 * Names of the chosen extra tables, never including the main table. Their order is the order
	 * they appear in the saved table list.
	 */
	private List<String> usedTbls = new Vector<>();

}
