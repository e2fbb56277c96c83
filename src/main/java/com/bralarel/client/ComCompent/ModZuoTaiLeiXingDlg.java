/*
 * Edits one table-type record (ZuoTaiLeiXing) and the auto-order entries (ZiDongDianCai) that
 * belong to it, in a modal dialog with a general tab and an auto-order tab. init builds all
 * widgets, the table model and the buttons, so it must run before setBeanInstane, because reflash
 * writes into those widgets and the table model. setBeanInstane reloads the record by PID, and
 * reflash copies its fields into the widgets and loads its entries into datas, which the inner
 * TableModel displays. The enabled state of the edit button acts as the view/edit mode flag: it
 * gates cell editing and the candidate-list double-click. OK writes the general fields back and
 * saves the record; entry rows are written by the save button.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.CaiPing;
import com.bralarel.framework.beans.OverTimeMode;
import com.bralarel.framework.beans.TBLMode;
import com.bralarel.framework.beans.ZiDongDianCai;
import com.bralarel.framework.beans.ZuoTaiLeiXing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.MaskFormatter;

public class ModZuoTaiLeiXingDlg extends ModBeanBaseDlg{

	public ModZuoTaiLeiXingDlg() {
	}

	public ModZuoTaiLeiXingDlg(Window owner) {
		super(owner);
	}

	/**
	 * Only the PID of the passed object is used: the record is read again from the database, and
	 * the dialog works on that copy before reflash fills the widgets.
	 */
	@Override
	public void setBeanInstane(Object beanInstane) {

		// 这里重新加载一下

		this.ztlx = (ZuoTaiLeiXing)beanInstane;
		// For a PID of 7 this yields " where PID = 7".
		String whereSql = String.format(" where PID = %d", ztlx.getPID());
		this.ztlx = (ZuoTaiLeiXing)(SpringContextAdapter.getInstance().loadBean("ZuoTaiLeiXing", whereSql));

		reflash();
	}

	/**
	 * Returns the instance reloaded in setBeanInstane, not the object that was passed in.
	 */
	@Override
	public Object getBeanInstane() {

		return this.ztlx;
	}

	/**
	 * Overridden with an empty body, so focus requests on the dialog do nothing.
	 */
	@Override
	public void requestFocus() {
	}

	/* @see com.bralarel.client.ComCompent.ModBeanBaseDlg#init() */
	@Override
	public void init() {

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(createCenterPanel(), BorderLayout.CENTER);
		this.getContentPane().add(createBtnPanel(), BorderLayout.SOUTH);

		this.setTitle(getMessageSource().getMessage("ModBeanBaseDlg.title", new String[] {this.obj.getDspName()}));

		this.setModal(true);

		Dimension screenSize = CommonFunc.getScreenMaxValidSize();
		// Width is fixed at 800 and height is half the usable screen height, e.g. 1040 gives 520;
		// pack then applies this preferred size.
		this.setPreferredSize(new Dimension(800, screenSize.height / 2));

		this.setResizable(false);//设置窗口大小不可调整
		this.pack();

		// A null reference centres the dialog on the screen.
		this.setLocationRelativeTo(null);

		this.setModal(true);
	}

	public void reflash()
	{
		// The title becomes the localized base title followed by ": " and the type name.
		String title = getMessageSource().getMessage("ModBeanBaseDlg.title", new String[] {this.obj.getDspName()});
		title = String.format("%s: %s", title, ztlx.getZuoTaiLeiXingName());
		setTitle(title);

		// Copies all eight record fields into their widgets; update performs the reverse mapping.
		paraNo.setValue(ztlx.getZuoTaiLeiXingID());
		paraName.setValue(ztlx.getZuoTaiLeiXingName());
		paraFuWuFeiLv.setValue(ztlx.getFuWuFeiLv());
		paraZDXF.setValue(ztlx.getZuiDiXiaoFei());
		paraAllowePeople.setValue(ztlx.getAllowePeople());
		paraOverTime.setValue(ztlx.getOverTime());
		paraMode.setValue(ztlx.getTblMode());
		paraOverTimeMode.setValue(ztlx.getOverTimeMode());

		// 重新加载
		String whereSql = String.format("where zuoTaiLX = %d", ztlx.getPID());

		// Replaces datas with the rows stored for this type, which drops any unsaved row edits;
		// this is why cancel-edit calls reflash.
		this.datas = SpringContextAdapter.getInstance().loadBeans("ZiDongDianCai", whereSql);

		// Needed so the table re-reads the row count from the new list.
		tableModel.fireTableDataChanged();
	}

	/**
	 * Each cast assumes the widget holds a value of the setter's type; a mismatch throws
	 * ClassCastException. paraNo is disabled, so its value is the one reflash loaded.
	 */
	private void update() {
		ztlx.setZuoTaiLeiXingID((String)paraNo.getValue());
		ztlx.setZuoTaiLeiXingName((String)paraName.getValue());
		ztlx.setFuWuFeiLv((BigDecimal)paraFuWuFeiLv.getValue());
		ztlx.setZuiDiXiaoFei((BigDecimal)paraZDXF.getValue());
		ztlx.setAllowePeople((Integer)paraAllowePeople.getValue());
		ztlx.setOverTime((Integer)paraOverTime.getValue());
		ztlx.setTblMode((TBLMode)paraMode.getValue());
		ztlx.setOverTimeMode((OverTimeMode)paraOverTimeMode.getValue());
	}

	private void reflashCaiByHao(String caiPingHao) {

		// Empty or null text leaves the candidate list as it was rather than clearing it.
		if (caiPingHao == null || caiPingHao.equals("")) {
			return;
		}

		// Column order matters: the double-click handler reads index 0 as ID, 1 as name, 2 as PID
		// and 3 as default unit.
		String sql = "";
		sql = sql + "SELECT CaiPingID\n";
		sql = sql + "	  , CaiPingName \n";
		sql = sql + "	  , PID \n";
		sql = sql + "	  , MoRenDanWei \n";
		sql = sql + "FROM CaiPing\n";
		// %% in the format produces a literal %, and single quotes are doubled, so input A'1
		// becomes like '%A''1%'.
		sql = sql + String.format(" where caiPingID like '%%%s%%' \n", caiPingHao.replace("'", "''"));
		sql = sql + "ORDER BY CaiPingID ASC\n";

		caiPings = spring.executeSqlRetList(sql);

		// caiPings and listModel are refilled in the same loop, so list index i always refers to
		// caiPings row i.
		listModel.removeAllElements();

		for (Object[] cp : caiPings) {
			listModel.addElement(String.format("%s | %s", cp[0], cp[1]));
		}

		// Preselecting the first match keeps getSelectedIndex from being -1 while the list is
		// non-empty.
		if (!caiPings.isEmpty()) {
			caiPinglist.setSelectedIndex(0);
		}
	}

	/**
	 * Same as reflashCaiByHao, but it matches the input against either the name or the pingYing
	 * column; the result columns are the same, so the same double-click handler applies.
	 */
	private void reflashCaiByMing(String caiPingMing) {

		if (caiPingMing == null || caiPingMing.equals("")) {
			return;
		}

		String sql = "";
		sql = sql + "SELECT CaiPingID\n";
		sql = sql + "	  , CaiPingName \n";
		sql = sql + "	  , PID \n";
		sql = sql + "	  , MoRenDanWei \n";
		sql = sql + "FROM CaiPing\n";
		sql = sql + String.format(" where caiPingName like '%%%s%%' or pingYing like '%%%s%%'", caiPingMing.replace("'", "''"), caiPingMing.replace("'", "''"));
		sql = sql + "ORDER BY CaiPingID ASC\n";

		caiPings = spring.executeSqlRetList(sql);

		listModel.removeAllElements();

		for (Object[] cp : caiPings) {
			listModel.addElement(String.format("%s | %s", cp[0], cp[1]));
		}

		if (!caiPings.isEmpty()) {
			caiPinglist.setSelectedIndex(0);
		}
	}

	/**
	 * @return 返回内容面板对象
	 */
	private JPanel createCenterPanel() {

		JPanel centerPanel = new JPanel(new BorderLayout());
		//有时为了清楚起见或因某些本地外观的原因，一个panel的界限可能很不明显，
		//主要当这些界限是由颜色区分或与底层的背景区分时是这样。
		centerPanel.setBorder(BorderFactory.createEtchedBorder());

		JTabbedPane tabPanel = new JTabbedPane();
		// createAttrPanel creates the para* widgets that reflash and update rely on.
		tabPanel.addTab(getMessage("AddZuoTaiLeiXingDlg.changGui"), createAttrPanel());
		tabPanel.addTab(getMessage("AddZuoTaiLeiXingDlg.zddcsz"), createZDDCPanel());

		centerPanel.add(tabPanel, BorderLayout.CENTER);

		return centerPanel;
	}

	/**
	 * 设置属性
	 * @return 返回选项设置面板对象
	 */
	@Override
	protected JPanel createAttrPanel() {

		logger.trace("enter");

		// The type ID is shown but cannot be edited here.
		paraNo = createParaForInput(obj.getAttrByName("ZuoTaiLeiXingID"));
		paraNo.setEnabled(false);

		paraName = createParaForInput(obj.getAttrByName("ZuoTaiLeiXingName"));
		paraFuWuFeiLv = createParaForInput(obj.getAttrByName("FuWuFeiLv"));
		paraZDXF = createParaForInput(obj.getAttrByName("ZuiDiXiaoFei"));
		paraAllowePeople = createParaForInput(obj.getAttrByName("AllowePeople"));
		paraOverTime = createParaForInput(obj.getAttrByName("OverTime"));
		paraMode = createParaForInput(obj.getAttrByName("TblMode"));
		paraOverTimeMode = createParaForInput(obj.getAttrByName("OverTimeMode"));

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 0), 0, 0));
		// Widgets are added in pairs, with the second of each pair placed through addLn.
		pb.add(paraNo.getContentPanel());
		pb.addLn(paraName.getContentPanel());
		pb.add(paraFuWuFeiLv.getContentPanel());
		pb.addLn(paraZDXF.getContentPanel());
		pb.add(paraAllowePeople.getContentPanel());
		pb.addLn(paraOverTime.getContentPanel());
		pb.add(paraOverTimeMode.getContentPanel());
		pb.addLn(paraMode.getContentPanel());

		pb.addVerticalGlue();

		JPanel attrPanel = new JPanel();
		pb.doLayout(attrPanel);

		return attrPanel;
	}

	/**
	 * 设置属性
	 * @return 返回选项设置面板对象
	 */
	private JPanel createZDDCPanel() {

		logger.trace("enter");

		JPanel zddcPanel = new JPanel(new BorderLayout());

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 10, 10, 0));

		// The panel starts in view mode: only the edit button is enabled.
		btnJiaCai = new JButton(new JiaCaiAction());
		btnJiaCai.setEnabled(false);
        pb.add(btnJiaCai);

		btnShanCai = new JButton(new ShanCaiAction());
		btnShanCai.setEnabled(false);
        pb.add(btnShanCai);

		btnBaoCunCai = new JButton(new BaoCunCaiAction());
		btnBaoCunCai.setEnabled(false);
        pb.add(btnBaoCunCai);

		btnBianJiCai = new JButton(new BianJiCaiAction());
        pb.add(btnBianJiCai);
        btnBianJiCai.setEnabled(true);

		btnQuXiaoBianJiCai = new JButton(new QuXiaoBianJiCaiAction());
		btnQuXiaoBianJiCai.setEnabled(false);
        pb.add(btnQuXiaoBianJiCai);

		pb.addHorizontalGlue();

		JPanel btnP = new JPanel();
		btnP.setBorder(BorderFactory.createEtchedBorder());

		pb.doLayout(btnP);

        zddcPanel.add(btnP, BorderLayout.NORTH);

        // The order of these six names must match the column indexes used in getValueAt,
        // setValueAt and isCellEditable.
        colNames.add(getMessage("AddZuoTaiLeiXingDlg.caiPingHao"));
        colNames.add(getMessage("AddZuoTaiLeiXingDlg.caiPingMing"));
        colNames.add(getMessage("AddZuoTaiLeiXingDlg.shuLiang"));
        colNames.add(getMessage("AddZuoTaiLeiXingDlg.danWei"));
        colNames.add(getMessage("AddZuoTaiLeiXingDlg.kaiShiShiJian"));
        colNames.add(getMessage("AddZuoTaiLeiXingDlg.jieShuShiJian"));

		JPanel tablePanel = new JPanel(new BorderLayout());
		zddcPanel.add(tablePanel, BorderLayout.CENTER);
		tablePanel.setBorder(BorderFactory.createEtchedBorder());

		tableModel = new TableModel();
        table = new CommonTable(tableModel);
        table.setColWidth(1, 200);

        tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);

        // This editor for column 0 also works as a search box: every change reruns the item-number
        // query. Its text is never stored, because setValueAt ignores column 0.
        final JTextField tfCaiHao = new JTextField();

        tfCaiHao.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				reflashCaiByHao(tfCaiHao.getText());
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				reflashCaiByHao(tfCaiHao.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				reflashCaiByHao(tfCaiHao.getText());
			}
		});

        TableColumnModel cm = table.getColumnModel();
        cm.getColumn(0).setCellEditor(new DefaultCellEditor(tfCaiHao));

        // Start and end time cells use an "##:##" mask with '0' as the placeholder, and both
        // columns share one field instance.
        MaskFormatter formatter = null;
		try {
			formatter = new MaskFormatter("##:##");
		} catch (ParseException e1) {
			logger.error(StackTraceToString.getExceptionTrace(e1));
		}

		formatter.setPlaceholderCharacter('0');
        JFormattedTextField ssnField = new JFormattedTextField(formatter);
        cm.getColumn(4).setCellEditor(new DefaultCellEditor(ssnField));
        cm.getColumn(5).setCellEditor(new DefaultCellEditor(ssnField));

        final JTextField  tfCaiPingMing = new JTextField();

        tfCaiPingMing.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				reflashCaiByMing(tfCaiPingMing.getText());
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				reflashCaiByMing(tfCaiPingMing.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				reflashCaiByMing(tfCaiPingMing.getText());
			}
		});

        // Column 1 searches by name or pingYing, and its typed text is likewise not stored.
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(tfCaiPingMing));


        listModel = new DefaultListModel<String>();

        caiPinglist = new JList(listModel);

        // 双击候选菜品，填入表格当前选中行
        caiPinglist.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e){
            	logger.trace("enter");

            	// Single clicks are ignored, and so are clicks in view mode, when the edit button
            	// is enabled.
            	if (e.getClickCount() < 2) {
            		return;
            	}

            	if (btnBianJiCai.isEnabled()) {
            		return;
            	}

            	int[] selectedRows = table.getSelectedRows();

        		if (selectedRows.length == 0) {
        			return;
        		}

        		// Only the first selected table row receives the item.
        		int row = selectedRows[0];
        		ZiDongDianCai zddc = datas.get(row);

            	if (caiPinglist.getSelectedIndex() == -1) {
            		return;
            	}

            	Object[] cpObj = caiPings.get(caiPinglist.getSelectedIndex());

            	// Builds the item from the positional query columns. The row's unit is then set to
            	// the item's default unit and its quantity is reset to 1.
            	CaiPing cp = new CaiPing();
            	cp.setPID((Integer)cpObj[2]);
            	cp.setCaiPingID((String)cpObj[0]);
            	cp.setCaiPingName((String)cpObj[1]);
            	cp.setMoRenDanWei((String)cpObj[3]);


            	zddc.setCai(cp);
            	zddc.setDanWei(cp.getMoRenDanWei());
            	zddc.setShuLiang(BigDecimal.ONE);

            	tableModel.fireTableDataChanged();
            }
        });

        JScrollPane jsp = new JScrollPane(caiPinglist);


        // Keeps the candidate list 200 pixels wide beside the table.
        fixSize(jsp, new Dimension(200, 0));

        tablePanel.add(jsp, BorderLayout.EAST);

		return zddcPanel;
	}

	/**
	 * 设置按钮面板
	 * @return 返回按钮面板对象
	 */
	@Override
	protected JPanel createBtnPanel() {

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));

		pb.addHorizontalGlue();

		btnQueDing = new JButton(new QueDingAction());
        pb.add(btnQueDing);

		btnTuiChu = new JButton(new TuiChuAction());
		// Escape triggers the exit action.
		addHotKeyForBtn(btnTuiChu, KeyEvent.VK_ESCAPE);
        pb.add(btnTuiChu);

        JPanel btnPanel = new JPanel();
        btnPanel.setBorder(BorderFactory.createEtchedBorder());

		pb.doLayout(btnPanel);

		return btnPanel;
	}

	//确定
	private class QueDingAction extends AbstractAction {

		QueDingAction()
		{
			super(getMessage("AddZuoTaiLeiXingDlg.queDing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");

			update();

			Object id = SpringContextAdapter.getInstance().saveOrUpdate(ztlx);

			// An unset shop ID defaults to "".
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");

			// 总部，要保存以便于升级
 			if (GlobalFunctions.isZongBu(shopID)) {
				String className = ztlx.getClass().getSimpleName();

				if (GlobalFunctions.isNeedToUpg(className)) {
					// 把修改写入到升级表中
					String classNameUpg = String.format("%sUpg", className);

					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}

			// Refreshes the owning list dialog before this dialog is closed.
			getDspDlg().reflashTablePanel();
			setVisible(false);
			dispose();
		}
	}

	//退出
	private class TuiChuAction extends AbstractAction {

		TuiChuAction()
		{
			super(getMessage("AddZuoTaiLeiXingDlg.tuiChu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			setVisible(false);
			dispose();
		}
	}


	//加菜
	private class JiaCaiAction extends AbstractAction {

		JiaCaiAction()
		{
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");

			// The new row has no item, so columns 0 and 1 show null and the times show their
			// defaults. Save is refused until an item is chosen by double-click.
			ZiDongDianCai zddc = new ZiDongDianCai();
			zddc.setShuLiang(BigDecimal.ZERO);
			datas.add(zddc);

			tableModel.fireTableDataChanged();
		}
	}

	//删菜
	private class ShanCaiAction extends AbstractAction {

		ShanCaiAction()
		{
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");

			int[] rows = table.getSelectedRows();

			// Only the first selected row is removed.
			if (rows.length == 0 || -1 == rows[0]) {
				return;
			}

			datas.remove(rows[0]);
			tableModel.fireTableDataChanged();
		}
	}

	//保存
	private class BaoCunCaiAction extends AbstractAction {

		BaoCunCaiAction()
		{
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Validation runs before anything is deleted, so a row without an item leaves the
			// database untouched.
			for (ZiDongDianCai zddc : datas) {
				if (zddc.getCai() == null) {
					JOptionPane.showMessageDialog(getOwner(), getMessage("ModZuoTaiLeiXingDlg.emptyCai"));
					return;
				}
			}

			SpringContextAdapter spring = SpringContextAdapter.getInstance();

			String sql = "";
			// Saving replaces the entries: all stored rows for this type are deleted and every row
			// in datas is written again, so removed rows disappear from the database.
			sql = sql + "DELETE FROM ZiDongDianCai\n";
			sql = sql + String.format("WHERE ZuoTaiLX = %d\n", ztlx.getPID());

			spring.executeUpdateSql(sql);

			for (ZiDongDianCai zddc : datas) {
				// Links each entry to the type in both directions before it is saved.
				ztlx.addZiDongDian(zddc);
				zddc.setZuoTaiLX(ztlx);

				spring.saveOrUpdate(zddc);
			}


			// ztlx is saved without calling update, so pending general-tab edits are not included;
			// OK writes them.
			spring.saveOrUpdate(ztlx);

			// 保存完毕以后，恢复按钮状态

			btnQuXiaoBianJiCai.setEnabled(false);
			btnJiaCai.setEnabled(false);
			btnShanCai.setEnabled(false);
			btnBaoCunCai.setEnabled(false);
			btnBianJiCai.setEnabled(true);
			btnQueDing.setEnabled(true);
			btnTuiChu.setEnabled(true);
		}
	}

	//编辑
	private class BianJiCaiAction extends AbstractAction {

		BianJiCaiAction()
		{
			super(getMessage("EDIT"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");

			btnBianJiCai.setEnabled(false);
			btnJiaCai.setEnabled(true);
			btnShanCai.setEnabled(true);
			btnBaoCunCai.setEnabled(true);
			btnQuXiaoBianJiCai.setEnabled(true);
			btnQueDing.setEnabled(false);
			btnTuiChu.setEnabled(false);
		}
	}

	//取消编辑
	private class QuXiaoBianJiCaiAction extends AbstractAction {

		QuXiaoBianJiCaiAction()
		{
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");

            // reflash reloads the entries from the database and resets the general-tab widgets
            // from ztlx, which reverts unsaved edits on both tabs.
            reflash();

			btnQuXiaoBianJiCai.setEnabled(false);
			btnJiaCai.setEnabled(false);
			btnShanCai.setEnabled(false);
			btnBaoCunCai.setEnabled(false);
			btnBianJiCai.setEnabled(true);
			btnQueDing.setEnabled(true);
			btnTuiChu.setEnabled(true);
		}
	}

	/**
	 * Reads rows from datas and headers from colNames instead of the superclass's own storage, so
	 * callers must change datas and then fire a change event.
	 */
	class TableModel extends DefaultTableModel {

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public String getColumnName(int col) {
			return colNames.get(col);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {

			// Declaring BigDecimal for quantity lets JTable pick its default number editor, so
			// setValueAt receives a BigDecimal for column 2.
			if (columnIndex == 2) {
				return BigDecimal.class;
			}

			return String.class;
		}

		@Override
		public int getRowCount() {
			return datas.size();
		}

		@Override
		public Object getValueAt(int row, int col) {

			logger.trace("enter");

			// Guards against stale row indexes while datas is being replaced.
			if (row >= datas.size()) {
				return null;
			}

			ZiDongDianCai zddc = datas.get(row);



			CaiPing caiPing = zddc.getCai();
			switch (col) {
				case 0:
					// 这里特别注意，当新建最后一行时，这里是可能拿到空的
					return caiPing == null ? null : zddc.getCai().getCaiPingID();
				case 1:
					return caiPing == null ? null : zddc.getCai().getCaiPingName();
				case 2:
					return zddc.getShuLiang();
				case 3:
					return zddc.getDanWei();
				case 4:
				{
					// Start and end times are kept in the ZiDongDianCaiID and ZiDongDianCaiName
					// fields. Blank values display as 00:00 and 23:59, which covers the whole day.
					final String kssj = zddc.getZiDongDianCaiID();
					return (kssj == null || kssj.trim().equals("")) ? "00:00" : kssj;
				}

				case 5:
				{
					final String jssj = zddc.getZiDongDianCaiName();
					return (jssj == null || jssj.trim().equals("")) ? "23:59" : jssj;
				}
			}
			return null;
		}


		@Override
		public void setValueAt(Object value, int row, int col) {
			logger.trace("enter");

			if (row >= datas.size()) {
				return;
			}

			ZiDongDianCai zddc = datas.get(row);

			// Only quantity and the two times are stored; item ID and name change only through the
			// candidate list.
			switch (col) {
				case 2: zddc.setShuLiang((BigDecimal)value); break;
				case 4: zddc.setZiDongDianCaiID((String)value); break;
				case 5: zddc.setZiDongDianCaiName((String)value); break;
			}

			this.fireTableCellUpdated(row, col);
		}

		@Override
		public boolean isCellEditable(int row, int col) {

			// Nothing can be edited in view mode, and the unit column can never be edited.
			if (btnBianJiCai.isEnabled()) {
				return false;
			}

			if (col == 3) {
				return false;
			}

			return row < datas.size();
		}
	}

	/**
	 * Rows from the latest search, index-aligned with listModel.
	 */
	private List<Object[]> caiPings = new Vector<Object[]>();

	private DefaultListModel listModel;

	private CommonTable table;
	/**
	 * Filled once in createZDDCPanel; its size gives the table's column count.
	 */
	private Vector<String> colNames = new Vector<String>();

	/**
	 * Entries of the current type; reflash replaces it, and the table and the row actions change
	 * it in place.
	 */
	private List<ZiDongDianCai> datas = new Vector<ZiDongDianCai>();

	private AbstractTableModel tableModel;

	private JButton btnQueDing;
	private JButton btnTuiChu;
	private JButton btnJiaCai;
	private JButton btnShanCai;
	private JButton btnBaoCunCai;
	/**
	 * Its enabled state is the mode flag: enabled means view mode.
	 */
	private JButton btnBianJiCai;
	private JButton btnQuXiaoBianJiCai;

	private ParaForInputBase paraNo;
	private ParaForInputBase paraName;
	private ParaForInputBase paraFuWuFeiLv;
	private ParaForInputBase paraZDXF;
	private ParaForInputBase paraAllowePeople;
	private ParaForInputBase paraOverTime;
	private ParaForInputBase paraOverTimeMode;
	private ParaForInputBase paraMode;

	private JList caiPinglist;

	/**
	 * The record being edited, reloaded from the database in setBeanInstane.
	 */
	private ZuoTaiLeiXing ztlx;
}
