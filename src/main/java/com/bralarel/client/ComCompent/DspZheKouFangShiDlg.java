/*
 * Maintains discount schemes: a list on the left holds every scheme, and the right side shows the
 * selected scheme's general properties and, in a second tab, its scope by dish category. Selecting
 * a scheme loads its values into the input fields, rebuilds the effective-time panel and reloads
 * the category tree. The tree selection picks the level the table shows: top categories, the sub
 * categories of one top category, or the dishes of one sub category. Each row carries a
 * participation flag and a rate, inherited from the level above when no row of its own exists.
 * zheKous and zheKouListModel must stay aligned by index, and colNames and dataInTbl feed the
 * table model. Any edit switches to a modified state that locks the list and the tree until save
 * or cancel, so the table always matches the scheme and tree level it was loaded for.
 */
package com.bralarel.client.ComCompent;

import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.QuanXianGuanLi.DaZheQuanXianPanel;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.Enabled;
import com.bralarel.framework.beans.ZheKouFangShi;
import com.bralarel.framework.beans.ZheKouQiYongLeiXin;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * @brief 折扣方式维护界面
 * 
 *        左侧为折扣方式列表，右侧为所选折扣方式的常规属性，以及按菜品大类、小类、菜品设置的适用范围（是否参与、折扣率）。
 * 
 */
public class DspZheKouFangShiDlg extends FunctionItemBase {

	/**
	 * Optional linked panel. When set, it is refreshed after the list reloads and after a scheme
	 * is added, deleted or renamed, so it sees the current schemes; while null, nothing is
	 * refreshed.
	 */
	private DaZheQuanXianPanel daZheQuanXianPanel;

	@Override
	public String getQXKey() {
		return null;
	}

	/**
	 * The buttons and the list are built before the property tabs, because the listeners wired
	 * there call setStatusToMod and setParaStatus, which read those buttons and the list.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		
		JPanel centerPanel = new JPanel(new BorderLayout());
		contentPanel.add(centerPanel, BorderLayout.CENTER);			
		centerPanel.add(createZheKouListPanel(), BorderLayout.WEST);
		centerPanel.add(createShuXinPanel(), BorderLayout.CENTER);		
		
	}

	/**
	 * A full reload goes through the list reload, whose completion refreshes the property inputs,
	 * the time panel and the category tree in turn.
	 */
	public void reflash() {
		reflashZheKouListPanel();
	}

	/**
	 * Creates the add, delete, edit, save and cancel buttons and keeps them in fields, so that
	 * setStatusToMod can switch them between the browse state and the modified state.
	 */
	private JPanel createBtnPanel() {
		JPanel panel = new JPanel();
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 0, 5, 3));
		panel.setLayout(new FlowLayout());

		addBtn = new JButton(new ActionForAddBtn());
		delBtn = new JButton(new ActionForDelBtn());
		editBtn = new JButton(new ActionForEditBtn());
		cancelBtn = new JButton(new ActionForCancelBtn());
		saveBtn = new JButton(new ActionForSaveBtn());

		pb.add(addBtn);
		pb.add(delBtn);
		pb.add(editBtn);
		pb.add(saveBtn);
		pb.add(cancelBtn);
		pb.addHorizontalGlue();

		addBtn.setIcon(createImageIcon("16-16/add.png"));
		delBtn.setIcon(createImageIcon("16-16/delete.png"));
		editBtn.setIcon(createImageIcon("16-16/document_edit.png"));
		saveBtn.setIcon(createImageIcon("16-16/email.png"));
		cancelBtn.setIcon(createImageIcon("16-16/cancel.png"));

		pb.doLayout(panel);
		return panel;
	}

	/**
	 * Builds the scheme list inside a scroll pane in a column fixed at 150 pixels wide; the list
	 * shows names only, and the beans stay in zheKous at the same index.
	 */
	private JPanel createZheKouListPanel() {
		logger.trace("enter");

		JPanel panel = new JPanel(new BorderLayout());
		fixSize(panel, new Dimension(150, 0));

		zheKouListModel = new DefaultListModel<String>();
		zheKouList = new JList<String>(zheKouListModel);
		zheKouList.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Acts only once the selection has settled, so a single change refreshes
						// the panels once. The general panel is refreshed before the time panel
						// because the time panel reads the activation type that reflshPuTongPanel
						// has just loaded.
						if (!e.getValueIsAdjusting()) {
							reflshPuTongPanel();
							reflashShengXiaoPanel();
							reflashCaiLeiTreePanel();
						}
					}
				});
		panel.add(new JScrollPane(zheKouList));
		return panel;
	}

	/**
	 * Holds two tabs, general properties and scope, with each title wrapped in xianXiangCaGeShi
	 * for a centred, fixed-width HTML label. shuXinpanel is kept in a field so that
	 * reflashShengXiaoPanel can repaint it.
	 */
	private JPanel createShuXinPanel() {
		logger.trace("enter");
		shuXinpanel = new JPanel(new BorderLayout());
		JTabbedPane tabPanel = new JTabbedPane();
		shuXinpanel.setLayout(new BorderLayout());
		shuXinpanel.add(tabPanel, BorderLayout.CENTER);

		tabPanel.addTab(String.format(xianXiangCaGeShi,
				getMessage("DspZheKouFangShiDlg.changGui")),
				createChangGuiPanel());
		tabPanel.addTab(String.format(xianXiangCaGeShi,
				getMessage("DspZheKouFangShiDlg.fangWei")),
				createFanWeiPanel());

		return shuXinpanel;
	}

	/**
	 * createParas must run first, because it creates every para field that this layout places.
	 * Each add followed by addLn puts two inputs on one row.
	 */
	private JPanel createChangGuiPanel() {
		logger.trace("enter");

		createParas();

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 10, 10, 10), 0, 0));

		// 普通属性Panel
		pb.add(paraName.getContentPanel());
		// The name is read-only here; it changes only through the edit button, which checks for
		// duplicates. setParaStatus disables it again on every pass.
		paraName.setEnabled(false);
		pb.addLn(paraIsSelfZheKou.getContentPanel());
		pb.add(paraZheKouLv.getContentPanel());
		pb.addLn(paraPaiXi.getContentPanel());
		pb.add(paraZhuangTai.getContentPanel());
		pb.addLn(paraQiYongLeiXin.getContentPanel());
		pb.add(paraKaiShiRiQi.getContentPanel());
		pb.addLn(paraJieShuRiQi.getContentPanel());
		// Kept in a field so that reflshPuTongPanel can repaint it after loading values.
		puTongPanel = new JPanel();
		puTongPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(puTongPanel);

		// 生效时间Panel
		shengXiaoPanel = new JPanel();
		// Starts empty; reflashShengXiaoPanel fills it with either the time-slot rows or the
		// weekday boxes.
		shengXiaoPanel.setBorder(BorderFactory
				.createTitledBorder(getMessage("DspZheKouFangShiDlg.qiYongShiJian")));

		// 整体布局
		pb.add(puTongPanel);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.addLn(shengXiaoPanel);
		pb.addVerticalGlue();
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * Builds each input from obj's attribute of the same name, registers it in paras, and wires
	 * change tracking plus the rules that enable the time fields.
	 */
	private void createParas() {
		logger.trace("enter");

		paraName = createParaForInput(obj.getAttrByName("Name"));
		paraIsSelfZheKou = createParaForInput(obj
				.getAttrByName("IsSelfZheKou"));
		paraZheKouLv = createParaForInput(obj.getAttrByName("ZheKouLv"));
		paraPaiXi = createParaForInput(obj.getAttrByName("PaiXi"));
		paraZhuangTai = createParaForInput(obj.getAttrByName("ZhuangTai"));
		((JComboBox) paraZhuangTai.getComponent()).removeItem(null);
		paraQiYongLeiXin = createParaForInput(obj
				.getAttrByName("QiYongLeiXin"));
		((JComboBox) paraQiYongLeiXin.getComponent()).removeItem(null);

		paraKaiShiRiQi = createParaForInput(obj.getAttrByName("KaiShiRiQi"));
		paraJieShuRiQi = createParaForInput(obj.getAttrByName("JieShuRiQi"));

		paraShiJianDuan1 = createParaForInput(obj
				.getAttrByName("ShiJianDuan1"));
		paraShiJianDuan2 = createParaForInput(obj
				.getAttrByName("ShiJianDuan2"));
		paraShiJianDuan3 = createParaForInput(obj
				.getAttrByName("ShiJianDuan3"));
		paraShiJianDuan4 = createParaForInput(obj
				.getAttrByName("ShiJianDuan4"));
		paraKaiShiShiJian1 = createParaForInput(obj
				.getAttrByName("KaiShiShiJian1"));
		paraJieShuShiJian1 = createParaForInput(obj
				.getAttrByName("JieShuShiJian1"));
		paraKaiShiShiJian2 = createParaForInput(obj
				.getAttrByName("KaiShiShiJian2"));
		paraJieShuShiJian2 = createParaForInput(obj
				.getAttrByName("JieShuShiJian2"));
		paraKaiShiShiJian3 = createParaForInput(obj
				.getAttrByName("KaiShiShiJian3"));
		paraJieShuShiJian3 = createParaForInput(obj
				.getAttrByName("JieShuShiJian3"));
		paraKaiShiShiJian4 = createParaForInput(obj
				.getAttrByName("KaiShiShiJian4"));
		paraJieShuShiJian4 = createParaForInput(obj
				.getAttrByName("JieShuShiJian4"));

		paraMonday = createParaForInput(obj.getAttrByName("Monday"));
		paraTuesday = createParaForInput(obj.getAttrByName("Tuesday"));
		paraWednesday = createParaForInput(obj.getAttrByName("Wednesday"));
		paraThursday = createParaForInput(obj.getAttrByName("Thursday"));
		paraFriday = createParaForInput(obj.getAttrByName("Friday"));
		paraSaturday = createParaForInput(obj.getAttrByName("Saturday"));
		paraSunday = createParaForInput(obj.getAttrByName("Sunday"));

		// The four time-slot checkboxes are fixed at 20x20, and clicking one reruns setParaStatus,
		// so that slot's start and end times switch on or off at once. The cast assumes these
		// attributes produce checkboxes.
		Dimension d = new Dimension(20, 20);
		List<ParaForInputBase> parasTemp = new Vector<ParaForInputBase>();
		parasTemp.add(paraShiJianDuan1);
		parasTemp.add(paraShiJianDuan2);
		parasTemp.add(paraShiJianDuan3);
		parasTemp.add(paraShiJianDuan4);
		for (final ParaForInputBase para : parasTemp) {
			fixSize(para.getComponent(), d);
			((JCheckBox) para.getComponent())
					.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							setParaStatus();
						}
					});
		}

		// paras collects every input, so reflshPuTongPanel can clear them all when nothing is
		// selected and the loop below can attach change tracking to each one.
		paras.add(paraName);
		paras.add(paraZheKouLv);
		paras.add(paraIsSelfZheKou);
		paras.add(paraPaiXi);
		paras.add(paraZhuangTai);
		paras.add(paraQiYongLeiXin);

		paras.add(paraKaiShiRiQi);
		paras.add(paraJieShuRiQi);

		paras.add(paraShiJianDuan1);
		paras.add(paraShiJianDuan2);
		paras.add(paraShiJianDuan3);
		paras.add(paraShiJianDuan4);
		paras.add(paraKaiShiShiJian1);
		paras.add(paraJieShuShiJian1);
		paras.add(paraKaiShiShiJian2);
		paras.add(paraJieShuShiJian2);
		paras.add(paraKaiShiShiJian3);
		paras.add(paraJieShuShiJian3);
		paras.add(paraKaiShiShiJian4);
		paras.add(paraJieShuShiJian4);

		paras.add(paraMonday);
		paras.add(paraTuesday);
		paras.add(paraWednesday);
		paras.add(paraThursday);
		paras.add(paraFriday);
		paras.add(paraSaturday);
		paras.add(paraSunday);

		// Each input marks the form as modified whenever its value changes, by a listener suited
		// to its component type; components of other types get no listener. Values set by code
		// also fire these listeners, which is why reflshPuTongPanel ends by resetting the state.
		for (ParaForInputBase para : paras) {
			JComponent component = para.getComponent();
			if (component instanceof JTextField) {
				((JTextField) component).getDocument().addDocumentListener(
						new DocumentListener() {
							public void removeUpdate(DocumentEvent arg0) {
								setStatusToMod(true);
							}

							public void insertUpdate(DocumentEvent arg0) {
								setStatusToMod(true);
							}

							public void changedUpdate(DocumentEvent arg0) {
								setStatusToMod(true);
							}
						});
			} else if (component instanceof JComboBox) {
				((JComboBox) component).addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						// A combo change fires DESELECTED for the old item and SELECTED for the
						// new one, so counting only SELECTED reacts once per change.
						if (e.getStateChange() == ItemEvent.SELECTED)
							setStatusToMod(true);
					}
				});
			} else if (component instanceof JCheckBox) {
				((JCheckBox) component).addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						setStatusToMod(true);
					}
				});
			}
		}

		// 特殊处理
		((JComboBox) paraZhuangTai.getComponent())
				.addItemListener(new ItemListener() {
					// Turning the status to Enable switches on the activation type, the date
					// range, all start and end times and the weekdays; any other value switches
					// them off. The time-slot checkboxes themselves are not touched here.
					public void itemStateChanged(ItemEvent e) {
						logger.trace("enter");
						if (e.getStateChange() == ItemEvent.DESELECTED) {
							return;
						}

						// A null value compares unequal to Enable, so it counts as disabled.
						Enabled enabled = (Enabled) paraZhuangTai.getValue();
						Boolean qiYong = enabled == Enabled.Enable;
						paraQiYongLeiXin.setEnabled(qiYong);

						paraKaiShiRiQi.setEnabled(qiYong);
						paraJieShuRiQi.setEnabled(qiYong);

						paraKaiShiShiJian1.setEnabled(qiYong);
						paraJieShuShiJian1.setEnabled(qiYong);
						paraKaiShiShiJian2.setEnabled(qiYong);
						paraJieShuShiJian2.setEnabled(qiYong);
						paraKaiShiShiJian3.setEnabled(qiYong);
						paraJieShuShiJian3.setEnabled(qiYong);
						paraKaiShiShiJian4.setEnabled(qiYong);
						paraJieShuShiJian4.setEnabled(qiYong);

						paraMonday.setEnabled(qiYong);
						paraTuesday.setEnabled(qiYong);
						paraWednesday.setEnabled(qiYong);
						paraThursday.setEnabled(qiYong);
						paraFriday.setEnabled(qiYong);
						paraSaturday.setEnabled(qiYong);
						paraSunday.setEnabled(qiYong);
					}
				});
		((JComboBox) paraQiYongLeiXin.getComponent())
				.addItemListener(new ItemListener() {
					// Changing the activation type swaps the effective-time panel between the
					// time-slot rows and the weekday boxes.
					public void itemStateChanged(ItemEvent e) {
						logger.trace("enter");
						if (e.getStateChange() == ItemEvent.DESELECTED) {
							return;
						}
						reflashShengXiaoPanel();
					}
				});
	}

	/**
	 * Places the category tree in a 200-pixel column on the left and the rate table on the right.
	 * Each tree selection reloads the table at the level of the selected node.
	 */
	private JPanel createFanWeiPanel() {
		logger.trace("enter");

		caiLeiTreeRootNode = new CaiLeiRootNode();
		caiLeiTree = new JTree(caiLeiTreeRootNode);
		caiLeiTree.getSelectionModel().addTreeSelectionListener(
				new TreeSelectionListener() {
					public void valueChanged(TreeSelectionEvent e) {
						reflashZheKouTablePanel();
					}
				});

		zheKouTableModel = new ZheKouTableModel();
		// Starts editing the clicked cell straight away, so one click toggles the participation
		// box or opens the rate editor. Row selection is turned off just below.
		zheKouTable = new CommonTable(zheKouTableModel) {
			public void changeSelection(int rowIndex, int columnIndex,
					boolean toggle, boolean extend) {
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
				editCellAt(rowIndex, columnIndex, null);
			}
		};
		zheKouTable.setRowSelectionAllowed(false);
		zheKouTable.setTableForwarOrder();

		JScrollPane jsp = new JScrollPane(caiLeiTree);
		jsp.setBorder(BorderFactory.createEtchedBorder());
		fixSize(jsp, new Dimension(200, 0));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(jsp, BorderLayout.WEST);
		panel.add(new JScrollPane(zheKouTable), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Loads the schemes ordered by paiXi on a background thread. If loading fails, the error is
	 * logged and an empty list is used, so done() still clears the view.
	 */
	private void reflashZheKouListPanel() {
		new SwingWorker<Void, Void>() {

			List<ZheKouFangShi> zheKousTmp;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					// The list model is rebuilt in this same order, which keeps index i in the
					// list pointing at zheKous.get(i).
					String whereSql = " order by paiXi";
					zheKousTmp = loadBeans("ZheKouFangShi", whereSql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					zheKousTmp = new Vector<ZheKouFangShi>();
				}
				return null;
			}

			// Runs on the event thread, replaces zheKous, and refills the model from it in the
			// same order.
			protected void done() {

				// 构造列表
				zheKous = zheKousTmp;
				zheKouListModel.removeAllElements();
				for (ZheKouFangShi zheKou : zheKous) {
					zheKouListModel.addElement(zheKou.getName());
				}
				// On an empty list nothing gets selected, so the refreshes below clear every
				// input.
				if (!zheKouListModel.isEmpty()) {
					zheKouList.setSelectedIndex(0);
				}
				zheKouList.updateUI();

				// These explicit refreshes bring the panels up to date even when no selection
				// event fires, for example when the list is empty.
				reflshPuTongPanel();
				reflashShengXiaoPanel();
				reflashCaiLeiTreePanel();

				// 触发为DaZhe分配权限面板刷新
				if (daZheQuanXianPanel != null)
					daZheQuanXianPanel.reflash();
			}
		}.execute();
	}

	/**
	 * Copies the selected scheme into the inputs, or clears every input in paras when nothing is
	 * selected. The finally block repaints the panel on either path.
	 */
	private void reflshPuTongPanel() {
		try {
			int zheKouIdx = zheKouList.getSelectedIndex();
			if (-1 == zheKouIdx) {
				for (ParaForInputBase para : paras) {
					para.cleanData();
				}
				return;
			}

			ZheKouFangShi zheKou = zheKous.get(zheKouIdx);
			// The name comes from the list model, not the bean. During a rename the model already
			// holds the new name while the bean still has the old one.
			paraName.setValue(zheKouListModel.get(zheKouIdx));
			paraIsSelfZheKou.setValue(zheKou.getIsSelfZheKou());
			paraZheKouLv.setValue(zheKou.getZheKouLv());
			paraPaiXi.setValue(zheKou.getPaiXi());
			paraZhuangTai.setValue(zheKou.getZhuangTai());

			paraQiYongLeiXin.setValue(zheKou.getQiYongLeiXin());
			paraKaiShiRiQi.setValue(zheKou.getKaiShiRiQi());
			paraJieShuRiQi.setValue(zheKou.getJieShuRiQi());

			paraShiJianDuan1.setValue(zheKou.getShiJianDuan1());
			paraShiJianDuan2.setValue(zheKou.getShiJianDuan2());
			paraShiJianDuan3.setValue(zheKou.getShiJianDuan3());
			paraShiJianDuan4.setValue(zheKou.getShiJianDuan4());
			paraKaiShiShiJian1.setValue(zheKou.getKaiShiShiJian1());
			paraJieShuShiJian1.setValue(zheKou.getJieShuShiJian1());
			paraKaiShiShiJian2.setValue(zheKou.getKaiShiShiJian2());
			paraJieShuShiJian2.setValue(zheKou.getJieShuShiJian2());
			paraKaiShiShiJian3.setValue(zheKou.getKaiShiShiJian3());
			paraJieShuShiJian3.setValue(zheKou.getJieShuShiJian3());
			paraKaiShiShiJian4.setValue(zheKou.getKaiShiShiJian4());
			paraJieShuShiJian4.setValue(zheKou.getJieShuShiJian4());

			paraMonday.setValue(zheKou.getMonday());
			paraTuesday.setValue(zheKou.getTuesday());
			paraWednesday.setValue(zheKou.getWednesday());
			paraThursday.setValue(zheKou.getThursday());
			paraFriday.setValue(zheKou.getFriday());
			paraSaturday.setValue(zheKou.getSaturday());
			paraSunday.setValue(zheKou.getSunday());

			// Enable states are set after loading, so they reflect the loaded status and slot
			// checkboxes. The setValue calls above fired the modified listeners, so the state is
			// reset last.
			setParaStatus();
			setStatusToMod(false);
		} finally {
			puTongPanel.updateUI();
		}
	}

	/**
	 * Rebuilds the effective-time panel from the current activation type. ASJDQY shows four rows
	 * of slot checkbox, start time and end time. Any other value, null included, shows the
	 * weekdays two per row with Sunday alone; a new scheme's AXQJQY, for example, gets the weekday
	 * layout.
	 */
	private void reflashShengXiaoPanel() {
		logger.trace("enter");

		ZheKouQiYongLeiXin qylx = (ZheKouQiYongLeiXin) paraQiYongLeiXin
				.getValue();
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		if (qylx == ZheKouQiYongLeiXin.ASJDQY) {
			pb.add(paraShiJianDuan1.getContentPanel());
			pb.add(paraKaiShiShiJian1.getContentPanel());
			pb.addLn(paraJieShuShiJian1.getContentPanel());
			pb.add(paraShiJianDuan2.getContentPanel());
			pb.add(paraKaiShiShiJian2.getContentPanel());
			pb.addLn(paraJieShuShiJian2.getContentPanel());
			pb.add(paraShiJianDuan3.getContentPanel());
			pb.add(paraKaiShiShiJian3.getContentPanel());
			pb.addLn(paraJieShuShiJian3.getContentPanel());
			pb.add(paraShiJianDuan4.getContentPanel());
			pb.add(paraKaiShiShiJian4.getContentPanel());
			pb.addLn(paraJieShuShiJian4.getContentPanel());
			pb.addVerticalGlue();
		} else {
			pb.add(paraMonday.getContentPanel());
			pb.addLn(paraTuesday.getContentPanel());
			pb.add(paraWednesday.getContentPanel());
			pb.addLn(paraThursday.getContentPanel());
			pb.add(paraFriday.getContentPanel());
			pb.addLn(paraSaturday.getContentPanel());
			pb.add(paraSunday.getContentPanel());
			pb.addBlankLn();
			pb.addVerticalGlue();
		}

		pb.doLayout(shengXiaoPanel);
		// The inputs placed on the panel are re-evaluated for enabling, then the whole property
		// area is repainted.
		setParaStatus();
		shuXinpanel.updateUI();
	}

	/**
	 * Loads the top categories (name, PID) and the sub categories (name, PID, DaiLei) in the
	 * background, grouping the sub categories by DaiLei. For example, a row {"X", 7, 3} goes under
	 * key 3 and later appears beneath the top category whose PID is 3. A sub category whose DaiLei
	 * matches no top category is never shown.
	 */
	private void reflashCaiLeiTreePanel() {

		new SwingWorker<Void, Void>() {
			Map<Integer, List<Object[]>> dlPidToXlInfos = new HashMap<Integer, List<Object[]>>();
			List<Object[]> dlInfo;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT CaiPingDaiLeiName\n";
					sql += "       ,PID\n";
					sql += "FROM CaiPingDaiLei\n";
					sql += "ORDER BY CaiPingDaiLeiID\n";
					dlInfo = executeSqlRetList(sql);

					sql = "SELECT CaiPingXiaoLeiName\n";
					sql += "       ,PID\n";
					sql += "       ,DaiLei\n";
					sql += "FROM CaiPingXiaoLei\n";
					sql += "ORDER BY CaiPingXiaoLeiID\n";
					List<Object[]> xlInfo = executeSqlRetList(sql);
					for (Object[] xl : xlInfo) {
						// The map is keyed by the DaiLei value as an Integer; equal values from
						// different rows share one bucket.
						Integer dlPid = (Integer) xl[2];
						List<Object[]> xlInfoInMap = dlPidToXlInfos.get(dlPid);
						if (xlInfoInMap == null) {
							xlInfoInMap = new Vector<Object[]>();
							dlPidToXlInfos.put(dlPid, xlInfoInMap);
						}
						xlInfoInMap.add(xl);
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On failure only dlInfo is reset. done() walks dlInfo, so the tree ends up
					// with just the root.
					dlInfo = new Vector<Object[]>();
				}
				return null;
			}

			protected void done() {
				caiLeiTreeRootNode.removeAllChildren();

				for (Object[] dl : dlInfo) {
					String dlName = (String) dl[0];
					Integer dlPid = (Integer) dl[1];
					CaiPingDaLeiNode dlNode = new CaiPingDaLeiNode(dlName, dlPid);
					caiLeiTreeRootNode.add(dlNode);

					List<Object[]> xlInfo = dlPidToXlInfos.get(dlPid);
					if (xlInfo == null)
						continue;
					for (Object[] xl : xlInfo) {
						String xlName = (String) xl[0];
						Integer xlPid = (Integer) xl[1];
						CaiPingXiaoLeiNode xlNode = new CaiPingXiaoLeiNode(xlName, xlPid);
						dlNode.add(xlNode);
					}
				}

				// reload tells the JTree the structure was replaced. Each top category node is
				// then collapsed, so only the first level shows.
				DefaultTreeModel treeModel = (DefaultTreeModel) caiLeiTree.getModel();
				treeModel.reload();
				Enumeration<DefaultMutableTreeNode> daLeiNodes = (Enumeration) caiLeiTreeRootNode.children();
				while (daLeiNodes.hasMoreElements()) {
					DefaultMutableTreeNode daLeiNode = daLeiNodes.nextElement();
					caiLeiTree.collapsePath(new TreePath(treeModel.getPathToRoot(daLeiNode)));
				}

				// Selecting the root puts the table at the top-category level. The explicit
				// refresh covers the case where the root was already selected and no selection
				// event fires.
				caiLeiTree.setSelectionPath(new TreePath(treeModel.getPathToRoot(caiLeiTreeRootNode)));
				reflashZheKouTablePanel();
				// A freshly loaded tree and table hold no edits, so the form returns to the browse
				// state.
				setStatusToMod(false);
			}
		}.execute();

	}

	/**
	 * Chooses a query by the type of the selected tree node, treating no selection as the root.
	 * For example, with scheme PID 5 and a sub category node whose xlPid is 12, the table lists
	 * the dishes of sub category 12 for scheme 5.
	 */
	private void reflashZheKouTablePanel() {
		int zheKouIdx = zheKouList.getSelectedIndex();
		// With no scheme selected, only the table structure is refreshed; colNames and dataInTbl
		// keep their previous contents.
		if (-1 == zheKouIdx) {
			zheKouTableModel.fireTableStructureChanged();
			return;
		}

		ZheKouFangShi zheKou = zheKous.get(zheKouIdx);

		Object lastSelectedPathComponent = (DefaultMutableTreeNode) caiLeiTree
				.getLastSelectedPathComponent();
		if (lastSelectedPathComponent == null)
			lastSelectedPathComponent = caiLeiTreeRootNode;

		if (lastSelectedPathComponent instanceof CaiLeiRootNode) {
			reflasZheKouTablePanelByDL(zheKou.getPID());
		} else if (lastSelectedPathComponent instanceof CaiPingDaLeiNode) {
			Integer dlPid = ((CaiPingDaLeiNode) lastSelectedPathComponent).dlPid;
			reflasZheKouTablePanelByXL(zheKou.getPID(), dlPid);
		} else if (lastSelectedPathComponent instanceof CaiPingXiaoLeiNode) {
			Integer xlPid = ((CaiPingXiaoLeiNode) lastSelectedPathComponent).xlPid;
			reflasZheKouTablePanelByCP(zheKou.getPID(), xlPid);
		}
	}

	/**
	 * Reads the rate input, not the saved bean, so an unsaved rate already shapes the defaults
	 * shown and written. An empty input means a rate of 1.
	 */
	private BigDecimal getDefZheKou() {
		BigDecimal zkTmp = (BigDecimal) paraZheKouLv.getValue();
		if (zkTmp == null) {
			zkTmp = BigDecimal.ONE;
		}
		return zkTmp;
	}

	/**
	 * The rows from all three level queries share one layout: [0] name, [1] CanYi flag, [2] rate,
	 * [3] CaiP, [4] DaLei, [5] XiaoLei, [6] preCanYi, [7] preZkl. Columns 6 and 7 hold what the
	 * row would inherit with no row of its own, and the save methods skip any row equal to them.
	 */
	private void reflasZheKouTablePanelByDL(Integer zkPid) {
		final BigDecimal defZheKou = getDefZheKou();

		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT dl.CaiPingDaiLeiName\n";
					// The LEFT JOIN keeps categories that have no row for this scheme; ISNULL then
					// supplies 'CY' and the default rate, which are also the inherited values at
					// this level. For example, with a default of 0.9 such a category reads CY, 0.9
					// with pre CY, 0.9, so it shows as participating and is not written on save.
					sql += "       ,ISNULL(zkfs.CanYi,'CY') canYi\n";
					sql += String.format("       ,ISNULL(zkfs.ZheKouLv,%s) zkl\n",
							defZheKou.toString());
					sql += "       ,zkfs.CaiP\n";
					sql += "       ,dl.PID DaLei\n";
					sql += "       ,zkfs.XiaoLei\n";
					sql += "       ,'CY' preCanYi\n";
					sql += String.format("       ,%s preZkl\n",
							defZheKou.toString());
					sql += "FROM CaiPingDaiLei dl\n";
					sql += "LEFT JOIN CpInZheKouFanShi zkfs ON zkfs.DaLei = dl.PID\n";
					sql += String.format("                                   AND zkfs.ZheKou = %d\n",
							zkPid);
					sql += "ORDER BY dl.CaiPingDaiLeiID ASC\n";

					dataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			// fireTableStructureChanged makes the JTable rebuild its columns from colNames before
			// showing the new rows.
			protected void done() {
				colNames.clear();
				colNames.add(getMessage("DspZheKouFangShiDlg.caiPingDaLei"));
				colNames.add(getMessage("DspZheKouFangShiDlg.canYi"));
				colNames.add(getMessage("DspZheKouFangShiDlg.zheKouLv"));
				dataInTbl = dataTmp;
				zheKouTableModel.fireTableStructureChanged();
			}
		}.execute();
	}

	/**
	 * Lists the sub categories of top category dlPid. The inner query gives that top category's
	 * effective flag and rate (its own row, else 'CY' and the default), and each sub category
	 * without a row of its own inherits them. For example, if top category 3 has BCY, 1, a plain
	 * sub category under it shows BCY, 1 with the same pre values.
	 */
	private void reflasZheKouTablePanelByXL(Integer zkPid, Integer dlPid) {
		final BigDecimal defZheKou = getDefZheKou();

		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT xl.CaiPingXiaoLeiName\n";
					sql += "       ,ISNULL(zkfs.CanYi,dlInfo.CanYi) canYi\n";
					sql += "       ,ISNULL(zkfs.ZheKouLv,dlInfo.zkl) zkl\n";
					sql += "       ,zkfs.CaiP\n";
					sql += "       ,zkfs.DaLei\n";
					sql += "       ,xl.PID XiaoLei\n";
					sql += "       ,dlInfo.CanYi preCanYi\n";
					sql += "       ,dlInfo.zkl preZkl\n";
					sql += "FROM CaiPingXiaoLei xl\n";
					sql += "LEFT JOIN CpInZheKouFanShi zkfs ON zkfs.XiaoLei = xl.PID\n";
					sql += String.format("                                   AND zkfs.ZheKou = %d\n",
							zkPid);
					sql += "INNER JOIN (SELECT dl.CaiPingDaiLeiName\n";
					sql += "                  ,ISNULL(zkfs.CanYi,'CY') canYi\n";
					sql += String.format(
							"                  ,ISNULL(zkfs.ZheKouLv,%s) zkl\n",
							defZheKou.toString());
					sql += "                  ,zkfs.CaiP\n";
					sql += "                  ,dl.PID DaLei\n";
					sql += "                  ,zkfs.XiaoLei\n";
					sql += "           FROM CaiPingDaiLei dl\n";
					sql += "           LEFT JOIN CpInZheKouFanShi zkfs ON zkfs.DaLei = dl.PID\n";
					sql += String.format(
							"                                              AND zkfs.ZheKou = %d\n",
							zkPid);
					// The INNER JOIN on DaiLei limits the rows to sub categories of the chosen top
					// category.
					sql += String.format(
							"            WHERE dl.PID = %d) dlInfo ON dlInfo.DaLei = xl.DaiLei\n",
							dlPid);
					sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";

					dataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			protected void done() {
				colNames.clear();
				colNames.add(getMessage("DspZheKouFangShiDlg.caiPingXiaoLei"));
				colNames.add(getMessage("DspZheKouFangShiDlg.canYi"));
				colNames.add(getMessage("DspZheKouFangShiDlg.zheKouLv"));
				dataInTbl = dataTmp;
				zheKouTableModel.fireTableStructureChanged();
			}
		}.execute();
	}

	/**
	 * Lists the dishes of sub category xlPid, inheriting through three levels: the dish's own row,
	 * else the sub category's, else the top category's, else 'CY' and the default rate. The INNER
	 * JOIN on XiaoLei keeps only dishes in that sub category.
	 */
	private void reflasZheKouTablePanelByCP(Integer zkPid, Integer xlPid) {
		final BigDecimal defZheKou = getDefZheKou();

		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT cp.CaiPingName\n";
					sql += "       ,ISNULL(zkfs.CanYi,xlInfo.CanYi) canYi\n";
					sql += "       ,ISNULL(zkfs.ZheKouLv,xlInfo.zkl) zkl\n";
					sql += "       ,cp.PID CaiP\n";
					sql += "       ,zkfs.DaLei\n";
					sql += "       ,zkfs.XiaoLei\n";
					sql += "       ,xlInfo.CanYi preCanYi\n";
					sql += "       ,xlInfo.zkl preZkl\n";
					sql += "FROM CaiPing cp\n";
					sql += "LEFT JOIN CpInZheKouFanShi zkfs ON zkfs.CaiP = cp.PID\n";
					sql += String.format("                                   AND zkfs.ZheKou = %d\n",
							zkPid);
					sql += "INNER JOIN (SELECT xl.CaiPingXiaoLeiName\n";
					sql += "                   ,ISNULL(zkfs.CanYi,dlInfo.CanYi) canYi\n";
					sql += "                   ,ISNULL(zkfs.ZheKouLv,dlInfo.zkl) zkl\n";
					sql += "                   ,zkfs.CaiP\n";
					sql += "                   ,zkfs.DaLei\n";
					sql += "                   ,xl.PID XiaoLei\n";
					sql += "            FROM CaiPingXiaoLei xl\n";
					sql += "            LEFT JOIN CpInZheKouFanShi zkfs ON zkfs.XiaoLei = xl.PID\n";
					sql += String.format("                                   AND zkfs.ZheKou = %d\n",
							zkPid);
					sql += "            INNER JOIN (SELECT dl.CaiPingDaiLeiName\n";
					sql += "                              ,ISNULL(zkfs.CanYi,'CY') canYi\n";
					sql += String.format(
							"                              ,ISNULL(zkfs.ZheKouLv,%s) zkl\n",
							defZheKou.toString());
					sql += "                              ,zkfs.CaiP\n";
					sql += "                              ,dl.PID DaLei\n";
					sql += "                              ,zkfs.XiaoLei\n";
					sql += "                       FROM CaiPingDaiLei dl\n";
					sql += String
							.format("                       LEFT JOIN CpInZheKouFanShi zkfs ON zkfs.DaLei = dl.PID AND zkfs.ZheKou = %d ) dlInfo ON dlInfo.DaLei = xl.DaiLei\n",
									zkPid);
					sql += String
							.format("                  WHERE xl.PID = %d) xlInfo ON xlInfo.XiaoLei = cp.XiaoLei\n",
									xlPid);
					sql += "ORDER BY cp.CaiPingID ASC\n";

					dataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			protected void done() {
				colNames.clear();
				colNames.add(getMessage("DspZheKouFangShiDlg.caiPing"));
				colNames.add(getMessage("DspZheKouFangShiDlg.canYi"));
				colNames.add(getMessage("DspZheKouFangShiDlg.zheKouLv"));
				dataInTbl = dataTmp;
				zheKouTableModel.fireTableStructureChanged();
			}
		}.execute();
	}

	/**
	 * Name is always off. The general fields need a selected scheme. Dates, activation type, slots
	 * and weekdays also need status Enable. Each slot's start and end times additionally need that
	 * slot's checkbox. For example, with a scheme selected, status Enable and slot 2 unchecked,
	 * ShiJianDuan2 is enabled but its two times are not.
	 */
	private void setParaStatus() {
		logger.trace("enter");

		int zheKouIdx = zheKouList.getSelectedIndex();
		Boolean xianZhong = zheKouIdx != -1;

		paraName.setEnabled(false);
		paraIsSelfZheKou.setEnabled(xianZhong);
		paraZheKouLv.setEnabled(xianZhong);
		paraPaiXi.setEnabled(xianZhong);
		paraZhuangTai.setEnabled(xianZhong);

		Enabled zhangTai = (Enabled) paraZhuangTai.getValue();
		// A null status counts as not enabled.
		Boolean qiYong = zhangTai != null ? zhangTai == Enabled.Enable : false;
		paraQiYongLeiXin.setEnabled(xianZhong && qiYong);
		paraKaiShiRiQi.setEnabled(xianZhong && qiYong);
		paraJieShuRiQi.setEnabled(xianZhong && qiYong);

		paraShiJianDuan1.setEnabled(xianZhong && qiYong);
		paraKaiShiShiJian1.setEnabled(xianZhong && qiYong
				&& (Boolean) paraShiJianDuan1.getValue());
		paraJieShuShiJian1.setEnabled(xianZhong && qiYong
				&& (Boolean) paraShiJianDuan1.getValue());
		paraShiJianDuan2.setEnabled(xianZhong && qiYong);
		paraKaiShiShiJian2.setEnabled(xianZhong && qiYong
				&& (Boolean) paraShiJianDuan2.getValue());
		paraJieShuShiJian2.setEnabled(xianZhong && qiYong
				&& (Boolean) paraShiJianDuan2.getValue());
		paraShiJianDuan3.setEnabled(xianZhong && qiYong);
		paraKaiShiShiJian3.setEnabled(xianZhong && qiYong
				&& (Boolean) paraShiJianDuan3.getValue());
		paraJieShuShiJian3.setEnabled(xianZhong && qiYong
				&& (Boolean) paraShiJianDuan3.getValue());
		paraShiJianDuan4.setEnabled(xianZhong && qiYong);
		paraKaiShiShiJian4.setEnabled(xianZhong && qiYong
				&& (Boolean) paraShiJianDuan4.getValue());
		paraJieShuShiJian4.setEnabled(xianZhong && qiYong
				&& (Boolean) paraShiJianDuan4.getValue());
		paraMonday.setEnabled(xianZhong && qiYong);
		paraTuesday.setEnabled(xianZhong && qiYong);
		paraWednesday.setEnabled(xianZhong && qiYong);
		paraThursday.setEnabled(xianZhong && qiYong);
		paraFriday.setEnabled(xianZhong && qiYong);
		paraSaturday.setEnabled(xianZhong && qiYong);
		paraSunday.setEnabled(xianZhong && qiYong);
	}

	/**
	 * Prompts for a name, and cancelling or entering an empty name does nothing. Names are
	 * compared with equals, so the duplicate check is exact and case-sensitive.
	 */
	class ActionForAddBtn extends AbstractAction {

		ActionForAddBtn() {
			super(getMessage("ADD"));
		}

		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");

			String zheKouMing = JOptionPane.showInputDialog(owner,
					getMessage("DspZheKouFangShiDlg.inputZheKouMing"));
			if (zheKouMing == null || zheKouMing.equals("")) {
				return;
			}

			for (ZheKouFangShi zheKou : zheKous) {
				if (zheKou.getName().equals(zheKouMing)) {
					JOptionPane
							.showMessageDialog(
									owner,
									getMessageSource()
											.getMessage(
													"DspZheKouFangShiDlg.ChongFu",
													new String[] { zheKouMing }),
									getMessage("Error"),
									JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// A new scheme starts with rate 1, order 0, status Enable, activation type AXQJQY and
			// every weekday ticked.
			ZheKouFangShi zheKou = new ZheKouFangShi();
			zheKou.setName(zheKouMing);
			zheKou.setZheKouLv(BigDecimal.ONE);
			zheKou.setPaiXi(0);
			zheKou.setZhuangTai(Enabled.Enable);
			zheKou.setQiYongLeiXin(ZheKouQiYongLeiXin.AXQJQY);
			zheKou.setMonday(true);
			zheKou.setTuesday(true);
			zheKou.setWednesday(true);
			zheKou.setThursday(true);
			zheKou.setFriday(true);
			zheKou.setSaturday(true);
			zheKou.setSunday(true);

			Calendar kaiShiRiQi = Calendar.getInstance();
			kaiShiRiQi.set(Calendar.YEAR, 2000);
			// The range becomes 1 Jan 2000 to 1 Jan 2050, keeping the current time of day.
			kaiShiRiQi.set(Calendar.MONTH, Calendar.JANUARY);
			kaiShiRiQi.set(Calendar.DAY_OF_MONTH, 1);
			zheKou.setKaiShiRiQi(new java.sql.Date(kaiShiRiQi.getTime().getTime()));

			Calendar jieShuRiQi = Calendar.getInstance();
			jieShuRiQi.set(Calendar.YEAR, 2050);
			jieShuRiQi.set(Calendar.MONTH, Calendar.JANUARY);
			jieShuRiQi.set(Calendar.DAY_OF_MONTH, 1);
			zheKou.setJieShuRiQi(new java.sql.Date(jieShuRiQi.getTime().getTime()));

			// The scheme is saved first, then appended at the end of both lists so their indexes
			// stay matched. Selecting the last index fires the list listener, which loads it into
			// the inputs.
			saveWithUpg(zheKou);

			zheKous.add(zheKou);
			zheKouListModel.addElement(zheKou.getName());
			zheKouList.setSelectedIndex(zheKouListModel.size() - 1);

			// 触发为DaZhe分配权限面板刷新
			if (daZheQuanXianPanel != null)
				daZheQuanXianPanel.reflash();
		}
	}

	/**
	 * Deletes the selected scheme after a confirmation naming it.
	 */
	class ActionForDelBtn extends AbstractAction {

		ActionForDelBtn() {
			super(getMessage("RMV"));
		}

		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");

			int idx = zheKouList.getSelectedIndex();
			if (idx < 0) {
				JOptionPane.showMessageDialog(owner,
						getMessage("PleaseSelectObjectToRemove"),
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			ZheKouFangShi zheKou = zheKous.get(idx);

			// Any answer other than YES, or a failed delete, leaves both lists
			// untouched.
			if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
					owner,
					getMessageSource().getMessage(
							"DspZheKouFangShiDlg.ActionForDelBtn",
							new String[] { zheKou.getName() }),
					getMessage("Tips"), JOptionPane.YES_NO_OPTION)) {
				if (!deleteBean(zheKou, getIwd().getObjByName("ZheKouFangShi")))
					return;
			} else {
				return;
			}

			// zheKous is shortened before the model, because removing from the model can fire the
			// selection listener, which indexes into zheKous.
			zheKous.remove(idx);
			zheKouListModel.remove(idx);

			// The selection stays on the same index, which now holds the next scheme, or wraps to
			// the first when the last one was removed. For example, with three schemes, deleting
			// index 2 selects index 0. An emptied list triggers a full reload.
			if (idx < zheKouListModel.size()) {
				zheKouList.setSelectedIndex(idx);
			} else if (!zheKouListModel.isEmpty()) {
				zheKouList.setSelectedIndex(0);
			} else {
				reflash();
			}

			// 触发为DaZhe分配权限面板刷新
			if (daZheQuanXianPanel != null)
				daZheQuanXianPanel.reflash();
		}
	}

	/**
	 * Renames the selected scheme. The button is only enabled in the browse state, so no unsaved
	 * input edits can be lost by the reload that the selection change below causes.
	 */
	class ActionForEditBtn extends AbstractAction {

		ActionForEditBtn() {
			super(getMessage("EDIT"));
		}

		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");

			int idx = zheKouList.getSelectedIndex();
			if (idx < 0) {
				JOptionPane
						.showMessageDialog(
								owner,
								getMessage("PleaseSelectObjectToModify"),
								getMessage("Tips"),
								JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			ZheKouFangShi zheKou = zheKous.get(idx);
			String zheKouMing = JOptionPane.showInputDialog(
					getMessage("DspZheKouFangShiDlg.inputZheKouMing"),
					zheKou.getName());
			if (zheKouMing == null || zheKouMing.equals("")) {
				return;
			}

			for (ZheKouFangShi zheKouTemp : zheKous) {
				// The check compares by identity, skipping the scheme itself, so keeping the same
				// name passes and is saved again.
				if (zheKouTemp != zheKou && zheKouTemp.getName().equals(zheKouMing)) {
					JOptionPane
							.showMessageDialog(
									owner,
									getMessageSource()
											.getMessage(
													"DspZheKouFangShiDlg.ChongFu",
													new String[] { zheKouMing }),
									getMessage("Error"),
									JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// Replacing the entry clears and then restores the selection, and the restore reloads
			// the inputs with the new name from the model. The bean's name is set afterwards and
			// then saved.
			zheKouListModel.remove(idx);
			zheKouListModel.add(idx, zheKouMing);
			zheKouList.setSelectedIndex(idx);
			zheKou.setName(zheKouMing);
			saveWithUpg(zheKou);

			// 触发为DaZhe分配权限面板刷新
			if (daZheQuanXianPanel != null)
				daZheQuanXianPanel.reflash();
		}
	}

	/**
	 * Saves the discount. At the head office (总部) the returned PID is also recorded for the
	 * branches' upgrade, under "ZheKouFangShiUpg".
	 */
	private void saveWithUpg(ZheKouFangShi zheKou) {
		// With no configured shop ID, an empty string is passed to isZongBu. The class's simple
		// name, for example ZheKouFangShi, gives the upgrade name ZheKouFangShiUpg.
		Integer pid = saveOrUpdate(zheKou);
		String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID)) {
			String className = zheKou.getClass().getSimpleName();
			if (GlobalFunctions.isNeedToUpg(className)) {
				String classNameUpg = String.format("%sUpg", className);
				GlobalFunctions.insForUpg(className, classNameUpg, pid);
			}
		}
	}

	/**
	 * Replaces all top-category rows of scheme zkPid with the rows from dataInTbl that differ from
	 * their inherited values. The upgrade record for deletion is written before the DELETE,
	 * because its subquery must still find the old rows; the record for insertion is written after
	 * the INSERT, so it finds the new ones.
	 */
	private void saveTblDataByDl(Integer zkPid) {
		final String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID)) {
			String className = "CpInZheKouFanShi";
			if (GlobalFunctions.isNeedToUpg(className)) {
				String classNameUpg = String.format("%sUpg", className);
				String strWhere = "";
				strWhere += "PID IN ( ";
				strWhere += "SELECT PID \n";
				strWhere += "FROM CpInZheKouFanShi\n";
				strWhere += String.format(
						"WHERE zheKou = %d AND DaLei IS NOT NULL)\n", zkPid);

				GlobalFunctions.insForUpgForDelByWhere(className, classNameUpg,
						strWhere);
			}
		}

		String sql = "";
		sql += "DELETE FROM CpInZheKouFanShi\n";
		sql += String.format("WHERE zheKou = %d AND DaLei IS NOT NULL\n", zkPid);
		executeUpdateSql(sql);

		// Builds one INSERT from SELECTs joined by UNION. For example, a row BCY, 1 for top
		// category 3 under scheme 5 becomes SELECT 'BCY', 1, 3, 5.
		String subSql = "";
		for (Object[] v : dataInTbl) {
			String flag = (String) v[1];
			BigDecimal zkl = (BigDecimal) v[2];
			Integer dlPid = (Integer) v[4];

			String flagPre = (String) v[6];
			BigDecimal zklPre = (BigDecimal) v[7];
			// compareTo ignores scale, so 0.90 and 0.9 count as equal, where BigDecimal.equals
			// would not.
			if (flagPre.equals(flag) && zklPre.compareTo(zkl) == 0)
				continue;

			if (!subSql.equals("")) {
				subSql += "UNION ";
			}
			subSql += String.format("SELECT '%s', %s, %d, %d\n", flag,
					zkl.toString(), dlPid, zkPid);
		}

		// When no row differs, the old rows are already deleted, and no insert or insert record
		// follows.
		if (subSql.equals(""))
			return;

		sql = "INSERT INTO CpInZheKouFanShi(CanYi, ZheKouLv, DaLei, ZheKou)\n";
		sql += subSql;
		executeUpdateSql(sql);

		if (GlobalFunctions.isZongBu(shopID)) {
			String className = "CpInZheKouFanShi";
			if (GlobalFunctions.isNeedToUpg(className)) {
				String classNameUpg = String.format("%sUpg", className);
				String strWhere = "";
				strWhere += "PID IN ( ";
				strWhere += "SELECT PID \n";
				strWhere += "FROM CpInZheKouFanShi\n";
				strWhere += String.format(
						"WHERE zheKou = %d AND DaLei IS NOT NULL)\n", zkPid);

				GlobalFunctions
						.insForUpgByWhere(className, classNameUpg, strWhere);
			}
		}
	}

	/**
	 * Same steps for the sub category rows of the shown top category. The delete selects them
	 * through the joins to CaiPingXiaoLei and CaiPingDaiLei, and each row's key is taken from
	 * position 5, XiaoLei.
	 */
	private void saveTblDataByXl(Integer zkPid, Integer dlPid) {
		final String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID)) {
			String className = "CpInZheKouFanShi";
			if (GlobalFunctions.isNeedToUpg(className)) {
				String classNameUpg = String.format("%sUpg", className);
				String strWhere = "";
				strWhere += "PID IN ( ";
				strWhere += "SELECT zkfs.PID \n";
				strWhere += "FROM CpInZheKouFanShi zkfs\n";
				strWhere += "INNER JOIN CaiPingXiaoLei xl ON zkfs.XiaoLei = xl.PID\n";
				strWhere += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				strWhere += String.format("WHERE dl.PID = %d\n", dlPid);
				strWhere += String.format("      AND zkfs.ZheKou = %d)\n", zkPid);

				GlobalFunctions.insForUpgForDelByWhere(className, classNameUpg,
						strWhere);
			}
		}

		String sql = "";
		sql += "DELETE CpInZheKouFanShi\n";
		sql += "FROM CpInZheKouFanShi zkfs\n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON zkfs.XiaoLei = xl.PID\n";
		sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
		sql += String.format("WHERE dl.PID = %d\n", dlPid);
		sql += String.format("      AND zkfs.ZheKou = %d\n", zkPid);
		executeUpdateSql(sql);

		String subSql = "";
		for (Object[] v : dataInTbl) {
			String flag = (String) v[1];
			BigDecimal zkl = (BigDecimal) v[2];
			Integer xlPid = (Integer) v[5];

			String flagPre = (String) v[6];
			BigDecimal zklPre = (BigDecimal) v[7];
			if (flagPre.equals(flag) && zklPre.compareTo(zkl) == 0)
				continue;

			if (!subSql.equals("")) {
				subSql += "UNION ";
			}
			subSql += String.format("SELECT '%s', %s, %d, %d\n", flag,
					zkl.toString(), xlPid, zkPid);
		}

		if (subSql.equals(""))
			return;

		sql = "INSERT INTO CpInZheKouFanShi(CanYi, ZheKouLv, XiaoLei, ZheKou)\n";
		sql += subSql;
		executeUpdateSql(sql);

		if (GlobalFunctions.isZongBu(shopID)) {
			String className = "CpInZheKouFanShi";
			if (GlobalFunctions.isNeedToUpg(className)) {
				String classNameUpg = String.format("%sUpg", className);
				String strWhere = "";
				strWhere += "PID IN ( ";
				strWhere += "SELECT zkfs.PID \n";
				strWhere += "FROM CpInZheKouFanShi zkfs\n";
				strWhere += "INNER JOIN CaiPingXiaoLei xl ON zkfs.XiaoLei = xl.PID\n";
				strWhere += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				strWhere += String.format("WHERE dl.PID = %d\n", dlPid);
				strWhere += String.format("      AND zkfs.ZheKou = %d)\n", zkPid);

				GlobalFunctions
						.insForUpgByWhere(className, classNameUpg, strWhere);
			}
		}
	}

	/**
	 * Same steps for the dish rows of the shown sub category, reached through CaiPing. Each row's
	 * key is taken from position 3, CaiP.
	 */
	private void saveTblDataByCp(Integer zkPid, Integer xlPid) {
		final String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID)) {
			String className = "CpInZheKouFanShi";
			if (GlobalFunctions.isNeedToUpg(className)) {
				String classNameUpg = String.format("%sUpg", className);
				String strWhere = "";
				strWhere += "PID IN ( ";
				strWhere += "SELECT zkfs.PID \n";
				strWhere += "FROM CpInZheKouFanShi zkfs\n";
				strWhere += "INNER JOIN CaiPing cp ON zkfs.CaiP = cp.PID\n";
				strWhere += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				strWhere += String.format("WHERE xl.PID = %d\n", xlPid);
				strWhere += String.format("      AND zkfs.ZheKou = %d)\n", zkPid);

				GlobalFunctions.insForUpgForDelByWhere(className, classNameUpg,
						strWhere);
			}
		}

		String sql = "";
		sql += "DELETE CpInZheKouFanShi\n";
		sql += "FROM CpInZheKouFanShi zkfs\n";
		sql += "INNER JOIN CaiPing cp ON zkfs.CaiP = cp.PID\n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
		sql += String.format("WHERE xl.PID = %d\n", xlPid);
		sql += String.format("      AND zkfs.ZheKou = %d\n", zkPid);
		executeUpdateSql(sql);

		String subSql = "";
		for (Object[] v : dataInTbl) {
			String flag = (String) v[1];
			BigDecimal zkl = (BigDecimal) v[2];
			Integer cpPid = (Integer) v[3];

			String flagPre = (String) v[6];
			BigDecimal zklPre = (BigDecimal) v[7];
			if (flagPre.equals(flag) && zklPre.compareTo(zkl) == 0)
				continue;

			if (!subSql.equals("")) {
				subSql += "UNION ";
			}
			subSql += String.format("SELECT '%s', %s, %d, %d\n", flag,
					zkl.toString(), cpPid, zkPid);
		}

		if (subSql.equals(""))
			return;

		sql = "INSERT INTO CpInZheKouFanShi(CanYi, ZheKouLv, CaiP, ZheKou)\n";
		sql += subSql;
		executeUpdateSql(sql);

		if (GlobalFunctions.isZongBu(shopID)) {
			String className = "CpInZheKouFanShi";
			if (GlobalFunctions.isNeedToUpg(className)) {
				String classNameUpg = String.format("%sUpg", className);
				String strWhere = "";
				strWhere += "PID IN ( ";
				strWhere += "SELECT zkfs.PID \n";
				strWhere += "FROM CpInZheKouFanShi zkfs\n";
				strWhere += "INNER JOIN CaiPing cp ON zkfs.CaiP = cp.PID\n";
				strWhere += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				strWhere += String.format("WHERE xl.PID = %d\n", xlPid);
				strWhere += String.format("      AND zkfs.ZheKou = %d)\n", zkPid);

				GlobalFunctions
						.insForUpgByWhere(className, classNameUpg, strWhere);
			}
		}
	}

	/**
	 * Copies every input back into the selected bean, saves it, then saves the table for whichever
	 * tree level is selected. That level is still the one dataInTbl was loaded for, because the
	 * tree stays locked while the form is modified.
	 */
	class ActionForSaveBtn extends AbstractAction {

		ActionForSaveBtn() {
			super(getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent e) {
			int zheKouIdx = zheKouList.getSelectedIndex();
			if (zheKouIdx != -1) {
				ZheKouFangShi zheKou = zheKous.get(zheKouIdx);
				zheKou.setIsSelfZheKou((Boolean) paraIsSelfZheKou.getValue());
				zheKou.setZheKouLv((BigDecimal) paraZheKouLv.getValue());
				zheKou.setPaiXi((Integer) paraPaiXi.getValue());
				zheKou.setZhuangTai((Enabled) paraZhuangTai.getValue());
				zheKou.setQiYongLeiXin((ZheKouQiYongLeiXin) paraQiYongLeiXin
						.getValue());

				zheKou.setKaiShiRiQi((Date) paraKaiShiRiQi.getValue());
				zheKou.setJieShuRiQi((Date) paraJieShuRiQi.getValue());

				zheKou.setShiJianDuan1((Boolean) paraShiJianDuan1.getValue());
				zheKou.setShiJianDuan2((Boolean) paraShiJianDuan2.getValue());
				zheKou.setShiJianDuan3((Boolean) paraShiJianDuan3.getValue());
				zheKou.setShiJianDuan4((Boolean) paraShiJianDuan4.getValue());
				zheKou.setKaiShiShiJian1((Timestamp) paraKaiShiShiJian1
						.getValue());
				zheKou.setJieShuShiJian1((Timestamp) paraJieShuShiJian1
						.getValue());
				zheKou.setKaiShiShiJian2((Timestamp) paraKaiShiShiJian2
						.getValue());
				zheKou.setJieShuShiJian2((Timestamp) paraJieShuShiJian2
						.getValue());
				zheKou.setKaiShiShiJian3((Timestamp) paraKaiShiShiJian3
						.getValue());
				zheKou.setJieShuShiJian3((Timestamp) paraJieShuShiJian3
						.getValue());
				zheKou.setKaiShiShiJian4((Timestamp) paraKaiShiShiJian4
						.getValue());
				zheKou.setJieShuShiJian4((Timestamp) paraJieShuShiJian4
						.getValue());

				zheKou.setMonday((Boolean) paraMonday.getValue());
				zheKou.setTuesday((Boolean) paraTuesday.getValue());
				zheKou.setWednesday((Boolean) paraWednesday.getValue());
				zheKou.setThursday((Boolean) paraThursday.getValue());
				zheKou.setFriday((Boolean) paraFriday.getValue());
				zheKou.setSaturday((Boolean) paraSaturday.getValue());
				zheKou.setSunday((Boolean) paraSunday.getValue());

				saveWithUpg(zheKou);

				Object lastSelectedPathComponent = (DefaultMutableTreeNode) caiLeiTree
						.getLastSelectedPathComponent();
				if (lastSelectedPathComponent == null)
					lastSelectedPathComponent = caiLeiTreeRootNode;

				if (lastSelectedPathComponent instanceof CaiLeiRootNode) {
					saveTblDataByDl(zheKou.getPID());
				} else if (lastSelectedPathComponent instanceof CaiPingDaLeiNode) {
					Integer dlPid = ((CaiPingDaLeiNode) lastSelectedPathComponent).dlPid;
					saveTblDataByXl(zheKou.getPID(), dlPid);
				} else if (lastSelectedPathComponent instanceof CaiPingXiaoLeiNode) {
					Integer xlPid = ((CaiPingXiaoLeiNode) lastSelectedPathComponent).xlPid;
					saveTblDataByCp(zheKou.getPID(), xlPid);
				}

				// Reloading the table sets preCanYi and preZkl to the values just saved, so the
				// next save sees no difference for rows left unchanged.
				reflashZheKouTablePanel();
			}
			// This runs even with no scheme selected, so the form always leaves the modified
			// state.
			setStatusToMod(false);
		}
	}

	class ActionForCancelBtn extends AbstractAction {

		ActionForCancelBtn() {
			super(getMessage("Cancel"));
		}

		/**
		 * Input edits live only in the inputs until save, so reloading from the bean and the
		 * database discards every unsaved change, table cells included.
		 */
		public void actionPerformed(ActionEvent e) {
			reflshPuTongPanel();
			reflashShengXiaoPanel();
			reflashZheKouTablePanel();
			setStatusToMod(false);
		}
	}

	class ActionForQuitBtn extends AbstractAction {
		ActionForQuitBtn() {
			super(getMessage("Close"));
		}

		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");

			// An enabled save button means unsaved changes. Option 0 is YES and saves through the
			// button; NO or closing the dialog closes without saving.
			if (saveBtn.isEnabled()) {
				Object[] options = {
						getMessage("YES"),
						getMessage("NO") };
				if (0 == JOptionPane.showOptionDialog(owner,
						getMessage("ShiFuoBaoCun"),
						getMessage("Warning"),
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
						null, options, options[1])) {
					saveBtn.doClick();
				}
			}

			close();
		}
	}

	/**
	 * Root of the category tree; selecting it shows the top-category level.
	 */
	private class CaiLeiRootNode extends TriStateTreeNode {

		CaiLeiRootNode() {
			super(getMessage("DspZheKouFangShiDlg.caiLei"));
		}
	}

	private class CaiPingDaLeiNode extends TriStateTreeNode {

		/**
		 * PID of a top category row, passed as dlPid to the sub category query and save.
		 */
		Integer dlPid;

		CaiPingDaLeiNode(String name, Integer pid) {
			super(name);
			dlPid = pid;
		}
	}

	private class CaiPingXiaoLeiNode extends TriStateTreeNode {

		/**
		 * PID of a sub category row, passed as xlPid to the dish query and save.
		 */
		Integer xlPid;

		CaiPingXiaoLeiNode(String name, Integer pid) {
			super(name);
			xlPid = pid;
		}
	}

	/**
	 * Serves the table from the shared colNames and dataInTbl rather than DefaultTableModel's own
	 * storage, so reassigning dataInTbl and firing a structure change is enough to show new data.
	 */
	private class ZheKouTableModel extends DefaultTableModel {

		public int getColumnCount() {
			return colNames.size();
		}

		/**
		 * Column classes pick the JTable editors: a checkbox for participation and a numeric
		 * editor for the rate.
		 */
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case 0:
				return String.class;
			case 1:
				return Boolean.class;
			case 2:
				return BigDecimal.class;
			default:
				return null;
			}
		}

		public String getColumnName(int col) {
			return colNames.get(col);
		}

		public int getRowCount() {
			return dataInTbl.size();
		}

		public Object getValueAt(int row, int column) {
			Object[] v = dataInTbl.get(row);
			if (column == 1) {
				// The stored flag is shown as a Boolean, true only for "CY".
				return "CY".equals(v[1]);
			}
			return v[column];
		}

		/**
		 * Ticking stores "CY" and resets the rate to the current default; unticking stores "BCY"
		 * with rate 1. For example, with a default of 0.8, ticking gives CY, 0.8. The form is
		 * marked modified first, which locks the list and the tree.
		 */
		public void setValueAt(Object aValue, int row, int column) {
			if (aValue == null)
				return;

			setStatusToMod(true);
			Object[] v = dataInTbl.get(row);
			switch (column) {
			case 1:
				if ((Boolean) aValue) {
					v[1] = "CY";
					v[2] = getDefZheKou();
				} else {
					v[1] = "BCY";
					v[2] = BigDecimal.ONE;
				}
				break;
			case 2:
				v[2] = (BigDecimal) aValue;
				break;
			}

			// Every row is redrawn, because whether the rate cell can be edited depends on the
			// flag.
			this.fireTableDataChanged();
		}

		/**
		 * Names are fixed; the rate can be edited only while the row participates.
		 */
		public boolean isCellEditable(int row, int column) {
			if (column == 0)
				return false;
			else if (column == 1)
				return true;
			else {
				Object[] v = dataInTbl.get(row);
				return "CY".equals(v[1]);
			}
		}
	}

	/**
	 * true means the form holds unsaved changes: save and cancel are on; add, delete, edit, the
	 * list and the tree are off. This keeps the inputs and dataInTbl tied to one scheme and one
	 * tree level until save or cancel.
	 */
	private void setStatusToMod(Boolean bForMod) {
		addBtn.setEnabled(!bForMod);
		delBtn.setEnabled(!bForMod);
		editBtn.setEnabled(!bForMod);

		saveBtn.setEnabled(bForMod);
		cancelBtn.setEnabled(bForMod);

		zheKouList.setEnabled(!bForMod);
		caiLeiTree.setEnabled(!bForMod);
	}

	public void setDaZheQuanXianPanel(DaZheQuanXianPanel daZheQuanXianPanel) {
		this.daZheQuanXianPanel = daZheQuanXianPanel;
	}

	public DaZheQuanXianPanel getDaZheQuanXianPanel() {
		return daZheQuanXianPanel;
	}

	// 输入参数
	private List<ParaForInputBase> paras = new Vector<ParaForInputBase>();

	private ParaForInputBase paraName;
	private ParaForInputBase paraIsSelfZheKou;
	private ParaForInputBase paraZheKouLv;
	private ParaForInputBase paraPaiXi;
	private ParaForInputBase paraZhuangTai;
	private ParaForInputBase paraQiYongLeiXin;
	private ParaForInputBase paraKaiShiRiQi;
	private ParaForInputBase paraJieShuRiQi;

	private ParaForInputBase paraShiJianDuan1;
	private ParaForInputBase paraKaiShiShiJian1;
	private ParaForInputBase paraJieShuShiJian1;

	private ParaForInputBase paraShiJianDuan2;
	private ParaForInputBase paraKaiShiShiJian2;
	private ParaForInputBase paraJieShuShiJian2;

	private ParaForInputBase paraShiJianDuan3;
	private ParaForInputBase paraKaiShiShiJian3;
	private ParaForInputBase paraJieShuShiJian3;

	private ParaForInputBase paraShiJianDuan4;
	private ParaForInputBase paraKaiShiShiJian4;
	private ParaForInputBase paraJieShuShiJian4;

	private ParaForInputBase paraMonday;
	private ParaForInputBase paraTuesday;
	private ParaForInputBase paraWednesday;
	private ParaForInputBase paraThursday;
	private ParaForInputBase paraFriday;
	private ParaForInputBase paraSaturday;
	private ParaForInputBase paraSunday;

	// 界面组件
	private JPanel shuXinpanel;
	private JPanel puTongPanel;
	private JPanel shengXiaoPanel;

	private JButton addBtn;
	private JButton delBtn;
	private JButton editBtn;
	private JButton cancelBtn;
	private JButton saveBtn;

	private JList zheKouList;
	private DefaultListModel zheKouListModel;
	/**
	 * Parallel to zheKouListModel: the same index refers to the same scheme in both, and every
	 * add, delete and reload updates both.
	 */
	private List<ZheKouFangShi> zheKous = new Vector<ZheKouFangShi>();

	private JTree caiLeiTree;
	private CaiLeiRootNode caiLeiTreeRootNode;

	private CommonTable zheKouTable;
	private DefaultTableModel zheKouTableModel;
	/**
	 * Header texts for the current table level; their count is the table's column count.
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * Rows from the last level query, edited in place by setValueAt and read by the saveTblDataBy
	 * methods using the layout described at the by-top-category query.
	 */
	private List<Object[]> dataInTbl = new Vector<Object[]>();

	/**
	 * HTML template for the tab titles; %s takes the message text inside a paragraph 200 pixels
	 * wide.
	 */
	protected String xianXiangCaGeShi = "<html><body align=\"center\"><p width='200'>%s</p></body></html>";
}
