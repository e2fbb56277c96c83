/*
 * Adds a three-tab panel to DspBeanBaseDlg's table of ZuoTaiLeiXing rows, and each tab shows
 * settings tied to the selected row. Selection changes and table reloads call three refresh
 * methods. Each one reads the selected bean before starting a SwingWorker, queries in the
 * background, and swaps the results into list models or the rate table in done(). The first two
 * tabs pair a one-entry selected list with an optional list; arrow buttons or double-clicks save
 * or delete a TblType_Discount or TblType_JiShiJiJia row and then refresh. The third tab edits
 * ServiceRate values through SQL in its table model.
 */
package com.bralarel.client.FanTaiGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.framework.beans.RC_JiShiJiJiaType;
import com.bralarel.framework.beans.TblType_Discount;
import com.bralarel.framework.beans.TblType_JiShiJiJia;
import com.bralarel.framework.beans.ZheKouFangShi;
import com.bralarel.framework.beans.ZuoTaiLeiXing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class DspZuoTaiLeiXingDlg extends DspBeanBaseDlg {

	/**
	 * Combines the inherited table panel and the tab panel in one grid, and wires selection so
	 * that each settled single-row selection reloads all three tabs.
	 */
	protected JPanel createTablePanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(3, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(super.createTablePanel(), 0, 0, 1, 2);

		gx.addComponent(createSetPanel(), 0, 2, 0, 1);

		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Skips the intermediate events fired while a selection is still changing,
						// so the three background queries start once per final selection rather
						// than once per step.
						if (e.getValueIsAdjusting())
							return;
						reflashDiscountPanel();
						reflashJiShiJiJiaPanel();

						reflashFwflPanel();
					}
				});
		// getCurTblType reads only one selected row, so multiple selection is turned off to match.
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		JPanel panel = new JPanel();
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * After the base class reloads its rows, the old selection may point elsewhere or be gone, so
	 * the tabs are queried again to stay in step with the table.
	 */
	@Override
	public void reflashTablePanel() {
		super.reflashTablePanel();

		reflashDiscountPanel();
		reflashJiShiJiJiaPanel();

		reflashFwflPanel();
	}

	private JTabbedPane createSetPanel() {
		// Wrapping each title in a fixed-width, centered HTML paragraph gives the three tabs equal
		// width whatever the message length.
		String tabFormat = "<html><body><p align=\"center\" width='250'>%s</p></body></html>";

		JTabbedPane tblPanel = new JTabbedPane();
		tblPanel.addTab(
				String.format(tabFormat,
						this.getMessage("DspZuoTaiLeiXingDlg.dzfs")),
				this.createDiscountPanel());

		tblPanel.addTab(
				String.format(tabFormat,
						this.getMessage("DspZuoTaiLeiXingDlg.jsja")),
				this.createJishiJiJiaPanel());

		tblPanel.addTab(
				String.format(tabFormat,
						this.getMessage("DspZuoTaiLeiXingDlg.fwfl")),
				this.crtFwflPanel());
		return tblPanel;
	}

	/**
	 * Loads one row per YongCanShiDuan with any ServiceRate stored for the selected type. The LEFT
	 * JOIN keeps YongCanShiDuan rows that have no stored rate, which then carry a null rate and a
	 * null cdfwflPid. Each row is {name, rate, cdPid, ztlxPid, cdfwflPid}, the positional layout
	 * FwflTableModel relies on.
	 */
	private void reflashFwflPanel() {
		// Read here, before the worker starts, so the background thread never queries the Swing
		// table.
		final ZuoTaiLeiXing mt = getCurTblType();
		SwingWorker<Void, Void> woker = new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				try {

					// With no selection the worker returns with the empty list below, and done()
					// then clears the rate table.
					if (mt == null)
						return null;

					String sql = "";
					sql += "SELECT cd.YongCanShiDuanName\n";
					sql += "       ,cdfwfl.ServiceRate\n";
					sql += "       ,cd.PID cdPid\n";
					// The selected type's PID is copied into every row as column 3, so setValueAt
					// can insert a new rate without reading the selection again; for PID 7 the
					// join condition becomes "cdfwfl.RoomType = 7".
					sql += String.format("       ,%d ztlxPid\n", mt.getPID());
					sql += "       ,cdfwfl.PID cdfwflPid\n";
					sql += "FROM YongCanShiDuan cd\n";
					sql += "LEFT JOIN NM_CanDuanFuWuFei cdfwfl ON cdfwfl.CanDuan = cd.PID\n";
					sql += String.format(
							"                                      AND cdfwfl.RoomType = %d \n",
							mt.getPID());
					sql += "ORDER BY cd.YongCanShiDuanID ASC\n";
					fwflDataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					fwflDataTmp = new Vector<Object[]>();
				}

				return null;
			}

			@Override
			protected void done() {
				// The shared fwflData is replaced only here, on the event thread, before the model
				// reports that all rows changed.
				fwflData = fwflDataTmp;
				fwflTableModel.fireTableDataChanged();
			}

			List<Object[]> fwflDataTmp = new Vector<Object[]>();
		};
		woker.execute();
	}

	/**
	 * Finds the ZheKouFangShi linked to the selected type through TblType_Discount and loads all
	 * ZheKouFangShi beans. It then drops the linked one from the optional list so an entry appears
	 * in only one of the two lists.
	 */
	private void reflashDiscountPanel() {
		final ZuoTaiLeiXing mt = getCurTblType();

		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				if (mt == null)
					return null;

				String sql = "\n";
				sql += " SELECT DiscountType \n ";
				sql += " FROM TblType_Discount \n ";
				sql += String.format(" WHERE TblType = %d \n ", mt.getPID());

				// The cast to Integer expects one value, so only one TblType_Discount row per type
				// is read; ToLeftAction keeps it that way by updating the existing row instead of
				// adding another.
				Integer zkfsPid = (Integer) executeSqlRetObj(sql);
				final String whereSql = String.format(" WHERE PID = %d",
						zkfsPid);
				selectedDZFSTmp = (ZheKouFangShi) loadBean("ZheKouFangShi",
						whereSql);
				optionDZFSTmp = loadBeans("ZheKouFangShi", null);
				// List.remove matches by equals, so the linked bean leaves the optional list only
				// when the loaded instances compare equal.
				optionDZFSTmp.remove(selectedDZFSTmp);

				return null;
			}

			@Override
			protected void done() {
				// The bean list and its name model are rebuilt together in the same order, which
				// lets ToLeftAction map a list index straight to optionalDZFSs.get(idx).
				selectedDZFS = selectedDZFSTmp;
				optionalDZFSs = optionDZFSTmp;

				selectedModel.removeAllElements();
				if (selectedDZFS != null)
					selectedModel.addElement(selectedDZFS.getName());

				optionalModel.removeAllElements();
				for (ZheKouFangShi discount : optionalDZFSs) {
					optionalModel.addElement(discount.getName());
				}
			}

			ZheKouFangShi selectedDZFSTmp;
			List<ZheKouFangShi> optionDZFSTmp = new Vector<ZheKouFangShi>();
		};

		worker.execute();
	}

	/**
	 * Returns the bean behind the selected table row, or null when nothing is selected; each
	 * action and refresh returns early on null.
	 */
	private ZuoTaiLeiXing getCurTblType() {
		int idx = table.getSelectedRow();
		if (idx == -1)
			return null;
		return (ZuoTaiLeiXing) tableModel.getBeanInstance(idx);
	}

	/**
	 * Lays out the selected list, the arrow buttons and the optional list side by side, fixed by
	 * fixSize to widths of 200, 40 and 200, followed by horizontal glue.
	 */
	private JPanel createDiscountPanel() {

		JPanel panelForPrinter = createSelectedPanel();
		fixSize(panelForPrinter, new Dimension(200, 0));

		JPanel panelForBtn = createBtnPanelForDiscount();
		fixSize(panelForBtn, new Dimension(40, 0));

		JPanel optionalPrinterPanel = createOptionPanel();
		fixSize(optionalPrinterPanel, new Dimension(200, 0));

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		pb.add(panelForPrinter);
		pb.add(panelForBtn);
		pb.add(optionalPrinterPanel);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createSelectedPanel() {
		selectedModel = new DefaultListModel();
		selectedList = new JList(selectedModel);
		selectedList.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click on the linked entry acts like the right-arrow button and removes
				// the link.
				if (e.getClickCount() > 1) {
					toRightBtn.doClick();
				}
			}

		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspMemberType.zdzk")));
		panel.add(new JScrollPane(selectedList));
		return panel;
	}

	private JPanel createBtnPanelForDiscount() {

		// The left arrow moves the chosen optional entry into the selected list and the right
		// arrow clears it. Both buttons are fields so the lists' double-click handlers can fire
		// them with doClick.
		toLeftBtn = new JButton(new ToLeftAction());
		fixSize(toLeftBtn, new Dimension(32, 32));
		toLeftBtn.setIcon(createImageIcon("common/toLeft.gif"));

		toRightBtn = new JButton(new ToRightAction());
		fixSize(toRightBtn, new Dimension(32, 32));
		toRightBtn.setIcon(createImageIcon("common/toRigth.gif"));

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 10, 10, 10));

		pb.addBlankLn();
		pb.addLn(toLeftBtn);
		pb.addLn(toRightBtn);

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createOptionPanel() {

		optionalModel = new DefaultListModel();
		optionalList = new JList(optionalModel);
		optionalList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		optionalList.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					toLeftBtn.doClick();
				}
			}

		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspMemberType.kxdzfs")));
		panel.add(new JScrollPane(optionalList));
		return panel;
	}

	/**
	 * Links the chosen optional entry to the selected type. It reuses the type's existing
	 * TblType_Discount row when one exists and creates one otherwise, so the selected list never
	 * shows more than one entry.
	 */
	private class ToLeftAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			ZuoTaiLeiXing mt = getCurTblType();
			if (mt == null)
				return;

			int idx = optionalList.getSelectedIndex();
			if (idx == -1)
				return;

			// The index is valid because optionalDZFSs and optionalModel are filled in the same
			// order in done().
			ZheKouFangShi zkfs = optionalDZFSs.get(idx);

			String whereSql = String.format(" where TblType = %d",
					mt.getPID());
			TblType_Discount mb_discount = (TblType_Discount)loadBean("TblType_Discount",
					whereSql);
			if (mb_discount == null) {
				mb_discount = new TblType_Discount();
				mb_discount.setTblType(mt);
			}
			mb_discount.setDiscountType(zkfs);
			Object id = saveOrUpdate(mb_discount);
			
			// When GlobalFunctions.isZongBu accepts the configured shop ID and isNeedToUpg accepts
			// the class, an extra record is written under the class name with "Upg" appended (here
			// TblType_DiscountUpg), keyed by the id saveOrUpdate returned.
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (GlobalFunctions.isZongBu(shopID)) {
				String className = mb_discount.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer) id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
			
			// Reruns the query so both lists show the saved link.
			reflashDiscountPanel();
		}
	}

	/**
	 * Deletes the type's TblType_Discount row if there is one. When none exists the click changes
	 * nothing but still refreshes the lists.
	 */
	private class ToRightAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			ZuoTaiLeiXing mt = getCurTblType();
			if (mt == null)
				return;

			String whereSql = String.format(" where TblType = %d",
					mt.getPID());
			TblType_Discount mb_discount = (TblType_Discount)loadBean("TblType_Discount",
					whereSql);
			if (mb_discount != null) {
				deleteBean("TblType_Discount", mb_discount.getPID());
			}
			reflashDiscountPanel();
		}
	}

	/**
	 * Follows the same flow as reflashDiscountPanel, but for TblType_JiShiJiJia keyed by
	 * JiShiTableType, and fills the JiShi list models from RC_JiShiJiJiaType beans.
	 */
	private void reflashJiShiJiJiaPanel() {
		final ZuoTaiLeiXing mt = getCurTblType();

		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				if (mt == null)
					return null;
				String sql = "\n";
				sql += " SELECT JiShiJiJiaType \n ";
				sql += " FROM TblType_JiShiJiJia \n ";
				sql += String.format(" WHERE JiShiTableType = %d \n ",
						mt.getPID());

				Integer jsjjPid = (Integer) executeSqlRetObj(sql);
				final String whereSql = String
						.format(" WHERE PID = %d", jsjjPid);
				selectedJSJJTmp = (RC_JiShiJiJiaType) loadBean(
						"RC_JiShiJiJiaType", whereSql);
				optionJSJJTmp = loadBeans("RC_JiShiJiJiaType", null);
				optionJSJJTmp.remove(selectedJSJJTmp);

				return null;
			}

			@Override
			protected void done() {
				selectedJSJJ = selectedJSJJTmp;
				optionalJSJJs = optionJSJJTmp;

				selectedModelJiShi.removeAllElements();
				if (selectedJSJJ != null)
					selectedModelJiShi.addElement(selectedJSJJ.getName());

				optionalModelJiShi.removeAllElements();
				for (RC_JiShiJiJiaType discount : optionalJSJJs) {
					optionalModelJiShi.addElement(discount.getName());
				}
			}

			RC_JiShiJiJiaType selectedJSJJTmp;
			List<RC_JiShiJiJiaType> optionJSJJTmp = new Vector<RC_JiShiJiJiaType>();
		};

		worker.execute();
	}

	/**
	 * Uses the same three-column layout and widths as createDiscountPanel, built on the JiShi
	 * lists and buttons.
	 */
	private JPanel createJishiJiJiaPanel() {
		JPanel panelForPrinter = createSelectedJiJiaPanel();
		fixSize(panelForPrinter, new Dimension(200, 0));

		JPanel panelForBtn = createBtnPanelForJiShiJiJia();
		fixSize(panelForBtn, new Dimension(40, 0));

		JPanel optionalPrinterPanel = createOptionJiShiPanel();
		fixSize(optionalPrinterPanel, new Dimension(200, 0));

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		pb.add(panelForPrinter);
		pb.add(panelForBtn);
		pb.add(optionalPrinterPanel);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createSelectedJiJiaPanel() {
		selectedModelJiShi = new DefaultListModel();
		selectedListJiShi = new JList(selectedModelJiShi);
		selectedListJiShi.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					toRightBtnJiShi.doClick();
				}
			}

		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspZuoTaiLeiXingDlg.yxjsjj")));
		panel.add(new JScrollPane(selectedListJiShi));
		return panel;
	}

	private JPanel createBtnPanelForJiShiJiJia() {

		toLeftBtnJiShi = new JButton(new ToLeftJiJiaAction());
		fixSize(toLeftBtnJiShi, new Dimension(32, 32));
		toLeftBtnJiShi.setIcon(createImageIcon("common/toLeft.gif"));

		toRightBtnJiShi = new JButton(new ToRightJiJiaAction());
		fixSize(toRightBtnJiShi, new Dimension(32, 32));
		toRightBtnJiShi.setIcon(createImageIcon("common/toRigth.gif"));

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 10, 10, 10));

		pb.addBlankLn();
		pb.addLn(toLeftBtnJiShi);
		pb.addLn(toRightBtnJiShi);

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createOptionJiShiPanel() {

		optionalModelJiShi = new DefaultListModel();
		optionalListJiShi = new JList(optionalModelJiShi);
		optionalListJiShi.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		optionalListJiShi.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					toLeftBtnJiShi.doClick();
				}
			}

		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspZuoTaiLeiXingDlg.kxjsjj")));
		panel.add(new JScrollPane(optionalListJiShi));
		return panel;
	}

	/**
	 * Mirrors ToLeftAction for TblType_JiShiJiJia: it updates the type's existing row or creates
	 * one, then saves and refreshes. No "Upg" record is written on this path.
	 */
	private class ToLeftJiJiaAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			ZuoTaiLeiXing mt = getCurTblType();
			if (mt == null)
				return;

			int idx = optionalListJiShi.getSelectedIndex();
			if (idx == -1)
				return;

			// The index matches because optionalJSJJs and optionalModelJiShi are filled in the
			// same order.
			RC_JiShiJiJiaType jsjj = optionalJSJJs.get(idx);

			String whereSql = String.format(" where JiShiTableType = %d",
					mt.getPID());
			TblType_JiShiJiJia mb_jiShi = (TblType_JiShiJiJia)loadBean(
					"TblType_JiShiJiJia", whereSql);
			if (mb_jiShi == null) {
				mb_jiShi = new TblType_JiShiJiJia();
				mb_jiShi.setJiShiTableType(mt);
			}
			mb_jiShi.setJiShiJiJiaType(jsjj);

			saveOrUpdate(mb_jiShi);
			reflashJiShiJiJiaPanel();
		}
	}

	/**
	 * Deletes the type's TblType_JiShiJiJia row if present, then refreshes the JiShi lists.
	 */
	private class ToRightJiJiaAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			ZuoTaiLeiXing mt = getCurTblType();
			if (mt == null)
				return;

			String whereSql = String.format(" where JiShiTableType = %d",
					mt.getPID());
			TblType_JiShiJiJia mb_jiShi = (TblType_JiShiJiJia)loadBean(
					"TblType_JiShiJiJia", whereSql);
			if (mb_jiShi != null) {
				deleteBean("TblType_JiShiJiJia", mb_jiShi.getPID());
			}
			reflashJiShiJiJiaPanel();
		}
	}

	/**
	 * Beans behind optionalModel, kept index-aligned with it and replaced only in the worker's
	 * done().
	 */
	private List<ZheKouFangShi> optionalDZFSs = new Vector<ZheKouFangShi>();
	private JList selectedList;
	private DefaultListModel selectedModel;
	/**
	 * The ZheKouFangShi linked to the selected type, or null when none is linked.
	 */
	private ZheKouFangShi selectedDZFS;
	private JButton toLeftBtn;
	private JButton toRightBtn;
	private JList optionalList;
	private DefaultListModel optionalModel;

	private JList selectedListJiShi;
	private DefaultListModel selectedModelJiShi;
	private RC_JiShiJiJiaType selectedJSJJ;
	private JButton toLeftBtnJiShi;
	private JButton toRightBtnJiShi;
	private JList optionalListJiShi;
	private DefaultListModel optionalModelJiShi;
	private List<RC_JiShiJiJiaType> optionalJSJJs = new Vector<RC_JiShiJiJiaType>();

	private CommonTable fwflTable;
	private FwflTableModel fwflTableModel;

	/**
	 * Shows the first two columns of each row (name and rate); the PIDs in positions 2 to 4 stay
	 * hidden and drive the writes in setValueAt.
	 */
	private class FwflTableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			// fwflColNames holds two names, so the PIDs beyond index 1 are never displayed.
			return fwflColNames.size();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// setValueAt casts edits to BigDecimal, so the rate column reports that class to the
			// table.
			if (columnIndex == 1)
				return BigDecimal.class;
			return String.class;
		}

		@Override
		public String getColumnName(int column) {
			return fwflColNames.get(column);
		}

		@Override
		public int getRowCount() {
			return fwflData.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return fwflData.get(rowIndex)[columnIndex];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the rate column is editable; the YongCanShiDuan names are read-only.
			return (columnIndex == 1);
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (columnIndex != 1)
				return;

			Object[] v = fwflData.get(rowIndex);
			if (v == null)
				return;

			// A null value writes SQL NULL, which clears the rate but keeps the row.
			BigDecimal val = (BigDecimal) aValue;
			v[1] = val;

			Integer cdPid = (Integer) v[2];
			Integer ztlxPid = (Integer) v[3];
			Integer cdfwflPid = (Integer) v[4];

			// An existing row (non-null cdfwflPid) is updated in place, and only this cell is
			// repainted because its PID stays valid.
			if (cdfwflPid != null) {
				String sql = "";
				sql += "UPDATE NM_CanDuanFuWuFei \n";
				if (val != null)
					sql += String.format("SET ServiceRate = %s\n",
							val.toString());
				else
					sql += "SET ServiceRate = NULL\n";
				sql += String.format("WHERE PID = %d\n", cdfwflPid);

				executeUpdateSql(sql);
				fireTableCellUpdated(rowIndex, columnIndex);
			} else {
				String sql = "";
				sql += "INSERT NM_CanDuanFuWuFei (CanDuan,RoomType,ServiceRate)\n";
				if (val != null)
					sql += String.format("VALUES(%d,%d,%s)\n", cdPid, ztlxPid,
							val.toString());
				else
					sql += String.format("VALUES(%d,%d,NULL)\n", cdPid, ztlxPid);

				executeUpdateSql(sql);
				reflashFwflPanel();
			}
		}

	}

	/**
	 * Builds the rate table. Column names are appended to fwflColNames, so this must run only once
	 * per dialog or the names repeat.
	 */
	private JPanel crtFwflPanel() {
		fwflColNames.add(getMessage("TaiQuYingYeShouRuHuiZong.ycsd"));
		fwflColNames.add(getMessage("DspZuoTaiLeiXingDlg.fwfl"));

		fwflTableModel = new FwflTableModel();
		fwflTable = new CommonTable(fwflTableModel);
		fwflTable.setColWidth(0, 200);
		fwflTable.setColWidth(1, 200);
		fwflTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		fwflTable.setRowSelectionAllowed(false);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(fwflTable), BorderLayout.CENTER);
		return panel;
	}

	private List<String> fwflColNames = new Vector<String>();
	/**
	 * Rows currently shown in the rate tab, replaced only in reflashFwflPanel's done().
	 */
	private List<Object[]> fwflData = new Vector<Object[]>();

}
