/*
 * Builds a Swing panel for picking one Goods record from a list. The panel has two combo boxes, a
 * search field and a single-selection list. Choosing an entry in the first combo box loads
 * matching GoodsType rows into the second one, and that in turn loads goods of the chosen type
 * into the list. Typing in the field loads goods whose name, code or ID match the text. Each
 * database read runs in a SwingWorker. The search and the second-combo and goods loads drop their
 * result in done() if the control that started them has changed meanwhile. init must run first,
 * since it creates every control the other methods use.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds goodss and goodsListModel in the same order, so a list index is also an index into goodss.
 */
class OptionExtListPane implements DocumentListener {
	public Component init() {
		return crtWuPingOptionPane();
	}

	/**
	 * 返回选择的商品
	 */
	public Goods getSelectedObj() {
		// JList reports -1 when no row is selected, for example after a search that found nothing.
		if (goodsList.getSelectedIndex() == -1) {
			return null;
		} else {
			// Valid only because addGoodss2Model fills the model from goodss in iteration order,
			// one row per Goods.
			return goodss.get(goodsList.getSelectedIndex());
		}
	}

	private JPanel crtWuPingOptionPane() {
		JPanel wuPingOptionPane = new JPanel(new GridBagLayout());
		PopDlgBase.fixSize(wuPingOptionPane, new Dimension(200, 0));
		wuPingOptionPane.setBorder(BorderFactory.createTitledBorder(getMessage("ModCaiPingDlg.keXuanWuPing")));
		{
			JLabel wpdlLable = new JLabel(getMessage("ModCaiPingDlg.wpdlCombox"));
			wuPingOptionPane.add(wpdlLable, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			wpdlCombox = new JComboBox<String>();
			PopDlgBase.fixSize(wpdlCombox, new Dimension(50, 25));
			wuPingOptionPane.add(wpdlCombox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			// Runs for both the deselect and the select half of each change, and also when
			// reflashWPDL clears and refills the box, so several workers may start; the staleness
			// check in done() keeps only the one matching the current selection.
			wpdlCombox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					reflashWPXL();
				}

			});
		}
		{
			JLabel wpxlLable = new JLabel(getMessage("ModCaiPingDlg.wpxlCombox"));
			wuPingOptionPane.add(wpxlLable, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			wpxlCombox = new JComboBox<String>();
			PopDlgBase.fixSize(wpxlCombox, new Dimension(50, 25));
			wuPingOptionPane.add(wpxlCombox, new GridBagConstraints(1, 1, 1, 1, 1f, 0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			wpxlCombox.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					// By the time the DESELECTED event arrives, the combo model already reports
					// the new item, so the reload reads the new selection; reacting to one half of
					// the event pair avoids starting two identical loads.
					if (e.getStateChange() != ItemEvent.DESELECTED) {
						return;
					}
					reflashGoodsListByLeiBei();
				}

			});
		}
		{
			JLabel cpcxLable = new JLabel(getMessage("ModCaiPingDlg.wpcxField"));
			wuPingOptionPane.add(cpcxLable, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			wpcxField = new JTextField();
			PopDlgBase.fixSize(wpcxField, new Dimension(50, 25));
			wuPingOptionPane.add(wpcxField, new GridBagConstraints(1, 2, 1, 1, 1f, 0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			// Each edit of the field calls refreshList through this object's DocumentListener
			// methods.
			wpcxField.getDocument().addDocumentListener(this);
		}
		wuPingOptionPane.add(crtListPane(), new GridBagConstraints(0, 3, 2, 1, 1f, 1f, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		return wuPingOptionPane;
	}

	private JTextField wpcxField;

	@Override
	public void removeUpdate(DocumentEvent event) {
		refreshList();
	}

	@Override
	public void insertUpdate(DocumentEvent event) {
		refreshList();
	}

	@Override
	public void changedUpdate(DocumentEvent event) {
		refreshList();
	}

	private void refreshList() {
		// Every keystroke starts its own worker; older ones are not cancelled but are filtered out
		// in done().
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					// 转义单引号，防止拼接进 SQL 时出错
					String text = wpcxField.getText().replace("'", "''");
					// %% emits a literal %, so for text ab this gives goodsName like '%ab%' or
					// hphoneticCode like '%ab%'or goodsID like 'ab%': substring match on name and
					// code, prefix match on ID.
					String whereSql = String.format(
							" where goodsName like '%%%s%%' or hphoneticCode like '%%%s%%'or goodsID like '%s%%'",
							text, text, text);
					tmpGoodss = spring.loadBeans("Goods", whereSql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On failure an empty list is kept, so done() clears the list instead of
					// failing on null.
					tmpGoodss = new Vector<>();
				}
				return null;
			}

			@Override
			protected void done() {
				// Example: typing a then ab starts two workers; if the a worker finishes last it
				// sees text ab and discards its rows.
				if (!wpcxField.getText().equals(curValue)) {
					return;
				}
				// goodss is replaced before the model is rebuilt so that indices stay aligned for
				// getSelectedObj.
				goodss = tmpGoodss;
				addGoodss2Model(goodss);
			}

			private List<Goods> tmpGoodss = null;
			// Field initializers run when the worker is constructed on the calling thread, so
			// curValue is the text at the moment the search was requested.
			final String curValue = wpcxField.getText();
		}.execute();
	}

	/**
	 * Reloads the first combo box; its item events then cascade into the second box and the goods
	 * list.
	 */
	public void refresh() {
		reflashWPDL();
	}

	private void reflashWPDL() {
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					// 查询语句
					String sql = "";
					sql += "SELECT Name\n";
					sql += "FROM GoodsSuperType\n";
					sql += "ORDER BY ID ASC\n";
					names = SpringContextAdapter.getInstance().executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					names = new Vector<>();
				}
				return null;
			}

			@Override
			protected void done() {
				// Clearing and adding items fires item events on wpdlCombox, which is what starts
				// reflashWPXL.
				wpdlCombox.removeAllItems();
				for (String name : names) {
					wpdlCombox.addItem(name);
				}
			}

			List<String> names;
		}.execute();
	}

	private void reflashWPXL() {
		// Read before the worker starts so the query and the staleness check in done() use the
		// same value.
		final String dlName = (String) wpdlCombox.getSelectedItem();
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					// 查询语句
					String sql = "";
					sql += "SELECT xl.GoodsTypeName, xl.PID\n";
					sql += "FROM GoodsType xl\n";
					sql += "INNER JOIN GoodsSuperType dl ON xl.DaLei = dl.PID\n";
					// The combo reports null when it is empty or has no selection.
					if (dlName == null) {
						sql += "WHERE dl.Name IS NULL\n";
					} else {
						sql += String.format("WHERE dl.Name = '%s'\n", dlName.replace("'", "''"));
					}
					sql += "ORDER BY xl.GoodsTypeID ASC\n";
					name2pid = spring.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					name2pid = new Vector<>();
				}
				return null;
			}

			@Override
			protected void done() {
				// Drops the result if the first combo box moved on while the query ran.
				if (!Objects.equals(dlName, wpdlCombox.getSelectedItem())) {
					return;
				}
				wpxlCombox.removeAllItems();
				wpXLName2PID.clear();
				// Column order of the SELECT fixes the layout: v[0] is the type name, v[1] its
				// PID.
				for (Object[] v : name2pid) {
					wpxlCombox.addItem(v[0]);
					wpXLName2PID.put((String) v[0], (Integer) v[1]);
				}
				// The first addItem on an empty box only fires SELECTED, which the second listener
				// ignores, so the goods list is loaded here explicitly.
				reflashGoodsListByLeiBei();
			}

			private List<Object[]> name2pid;
		}.execute();
	}

	private void reflashGoodsListByLeiBei() {
		// Null when nothing is selected or the name is not in the map, in which case no query is
		// made.
		final Integer xlPID = wpXLName2PID.get((String) wpxlCombox.getSelectedItem());
		if (xlPID == null) {
			return;
		}
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					// %d renders the Integer as a bare number, so no quoting is needed.
					String whereSql = String.format("WHERE WuPingLeiXing = %d", xlPID);
					tmpGoods = spring.loadBeans("Goods", whereSql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					tmpGoods = new Vector<>();
				}
				return null;
			}

			@Override
			protected void done() {
				Integer curXLPID = wpXLName2PID.get((String) wpxlCombox.getSelectedItem());
				// Compares PIDs rather than names, so a result for a type no longer selected is
				// discarded.
				if (!xlPID.equals(curXLPID)) {
					return;
				}
				goodss = tmpGoods;
				addGoodss2Model(goodss);
			}

			private List<Goods> tmpGoods;
		}.execute();
	}

	/**
	 * Rows read ID | name, e.g. 1001 | Tea; the first row is selected when there is one, otherwise
	 * nothing is selected.
	 */
	private void addGoodss2Model(List<Goods> goodss) {
		goodsListModel.removeAllElements();
		for (Goods goods : goodss) {
			goodsListModel.addElement(String.format("%s | %s", goods.getGoodsID(), goods.getGoodsName()));
		}

		if (!goodsListModel.isEmpty()) {
			goodsList.setSelectedIndex(0);
		}
	}

	private JComponent crtListPane() {
		goodsListModel = new DefaultListModel<String>();
		goodsList = new JList<String>(goodsListModel);
		goodsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The list is wrapped for scrolling; crtWuPingOptionPane places it across both grid
		// columns with full weight so it takes the remaining space.
		return new JScrollPane(goodsList);
	}

	/**
	 * goodsList exists only after init, so this must be called after it.
	 */
	public void setListMouseListener(MouseListener ml) {
		goodsList.addMouseListener(ml);
	}

	/**
	 * Maps second-combo names to GoodsType PIDs; a repeated name keeps the PID of the last row
	 * read.
	 */
	private Map<String, Integer> wpXLName2PID = new HashMap<>();
	private List<Goods> goodss = new Vector<>();
	private JList goodsList;
	private DefaultListModel goodsListModel;
	private JComboBox wpdlCombox, wpxlCombox;
	/**
	 * Static, so every instance shares one adapter.
	 */
	protected static SpringContextAdapter spring = SpringContextAdapter.getInstance();

	private String getMessage(String key) {
		return spring.getMessageSource().getMessage(key);
	}

	private Logger logger = LoggerFactory.getLogger(getClass());
}
