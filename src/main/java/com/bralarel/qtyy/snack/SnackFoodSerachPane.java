/*
 * Provides a panel for searching the CaiPing table as the user types, and shows the matches as
 * buttons in a PanelCanBeTurnedForBtn. Each change to the input field's text builds a LIKE filter
 * in getWhereSql and runs the query on a SwingWorker; done() then rebuilds the buttons on the
 * event thread. Three mode buttons switch between a KeyBoardPanel, an ABCKeyBoardPanel and a
 * WriterPanel in inputDeviceJPanel, and each of them writes into the same inputField. searchSeq is
 * shared between the search and its worker so that only the newest search repaints the buttons.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ABCKeyBoardPanel;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.com.WriterPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnackFoodSerachPane extends TransparentPanel {
	/**
	 * Pressing Escape in inputField clicks this button; its action asks the parent SnackModelDlg
	 * to refresh with its current bill ID.
	 */
	private ButtonWrapper btnHide;

	/**
	 * messageSource and parentDlg must be assigned before initComponents, because the action
	 * constructors read messages and the builders read fonts from the parent dialog.
	 */
	public SnackFoodSerachPane(PopDlgBase parentDlg, Dimension fullSize) {
		this.messageSource = parentDlg.getMessageSource();
		this.parentDlg = parentDlg;
		this.parentContainerSize = fullSize;
		initComponents();
	}

	/**
	 * Clicking the button runs ActionBianMaMode, which resets the mode to BIAN_MA_MODE, swaps in
	 * the numeric keyboard and reruns the search with the current text.
	 */
	public void reflash() {
		btnBianMaMode.doClick();
	}

	/**
	 * The switch reads curMode, so switchModeRefresh sets it first; each case binds its device to
	 * inputField, marks its own button and restores the plain background on the other two.
	 */
	private void reflashInputDevice() {
		switch (curMode) {
		case BIAN_MA_MODE:
			keyBoardPanel.setCurTf(inputField);
			btnBianMaMode.isSelected("MAIN_SCOPE");
			btnPinYinMode.setBackgroundImage(operationBtnBg);
			btnNameMode.setBackgroundImage(operationBtnBg);
			// createKeyBoardPanel returns a new wrapper around the one shared KeyBoardPanel on
			// every call, while the other two modes reuse their panels directly.
			showInputDevicePanel(createKeyBoardPanel());
			break;
		case PIN_YING_MODE:
			abcKeyBoardPanel.setCurTf(inputField);
			btnBianMaMode.setBackgroundImage(operationBtnBg);
			btnPinYinMode.isSelected("MAIN_SCOPE");
			btnNameMode.setBackgroundImage(operationBtnBg);
			showInputDevicePanel(abcKeyBoardPanel);
			break;
		case NAME_MODE:
			writerPanel.setCurTf(inputField);
			btnBianMaMode.setBackgroundImage(operationBtnBg);
			btnPinYinMode.setBackgroundImage(operationBtnBg);
			btnNameMode.isSelected("MAIN_SCOPE");
			showInputDevicePanel(writerPanel);
			break;
		default:
			break;
		}
		// Focus is requested on a later event-thread turn, after the swapped device panel has been
		// added, so the text field keeps the caret.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				inputField.setFocusable(true);
				inputField.requestFocusInWindow();
			}
		});
	}

	private void showInputDevicePanel(JPanel panel) {
		// The previous device is removed first so that only one device is shown; a null panel
		// leaves the area empty.
		inputDeviceJPanel.removeAll();

		inputDeviceJPanel.setLayout(new BorderLayout());

		if (panel != null)
			inputDeviceJPanel.add(panel, BorderLayout.CENTER);

		inputDeviceJPanel.updateUI();
	}

	private void initComponents() {
		// The device panels are built before the layout, but none is placed in inputDeviceJPanel
		// until a mode action runs, for example through reflash.
		createCaiPinPanel();
		createAbcKeyBoardPanel();
		createKeyBoardPanel();
		createWriterPanel();

		PanelBuilder pb = new PanelBuilder();
		// The button panel spans two columns with weights 1 and 1, so it takes the spare space;
		// the search panel below gets weight 0 and keeps its fixed size.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pb.addLn(caiPinPanel.getBtnPanel());
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		pb.add(createSearchPanel());
		pb.addBlank();
		pb.doLayout(this);

		inputField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ESCAPE:
					btnHide.doClick();
					break;
				default:
					break;
				}
			}
		});

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				inputField.requestFocusInWindow();
			}
		});
	}

	private void createCaiPinPanel() {
		caiPinPanel = new PanelCanBeTurnedForBtn(4, 6);
		caiPinPanel.reflash();
	}

	private JPanel createSearchPanel() {
		inputDeviceJPanel = new TransparentPanel();
		GridBagLayoutEx gEx = new GridBagLayoutEx(4, 2, new Insets(0, 0, 0, 0));
		gEx.addComponent(createInputFieldPanel(), 0, 0, 1, 1);
		gEx.addComponent(createOperatorPanel(), 1, 0, 1, 1);
		gEx.addComponent(inputDeviceJPanel, 0, 1, 2, 3);
		JPanel panel = new TransparentPanel();
		// The search area is fixed at four sevenths of the parent height, multiplied before
		// dividing in integers; for example, a height of 700 gives 700*4/7 = 400.
		PopDlgBase.fixSize(panel, new Dimension(parentContainerSize.width, parentContainerSize.height * 4 / 7));
		gEx.doLayout(panel);
		return panel;
	}

	private JPanel createInputFieldPanel() {
		inputField = new JTextField();
		inputField.setOpaque(false);
		inputField.setBorder(null);
		inputField.setFont(parentDlg.getFontInBtn());
		// Inserts, removals and attribute changes all rerun the search, so any edit, including
		// setText from the rollback action or from done(), starts a new query.
		inputField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				reflashCaiPing();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				reflashCaiPing();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				reflashCaiPing();
			}
		});

		// The "<<" button removes one character before the caret.
		ButtonWrapper btnRollback = new ButtonWrapper(new ActionRollback());
		btnRollback.setBackgroundImage(operationBtnBg);
		btnRollback.setText("<<");
		btnRollback.setFont(parentDlg.getFontInBtn());

		GridBagLayoutEx gEx = new GridBagLayoutEx(1, 4, new Insets(0, 1, 0, 2));
		gEx.addComponent(PanelWraper.getExPanel(inputField, inputFieldBg, 10), 0, 0, 3, 1);
		gEx.addComponent(btnRollback, 3, 0, 1, 1);
		JPanel panel = new TransparentPanel();
		gEx.doLayout(panel);
		return panel;
	}

	private JPanel createOperatorPanel() {
		// ///////////////////////Action//////////////////
		btnBianMaMode = new ButtonWrapper(new ActionBianMaMode(), operationBtnBg);
		btnPinYinMode = new ButtonWrapper(new ActionPinYingMode(), operationBtnBg);
		btnNameMode = new ButtonWrapper(new ActionNameMode(), operationBtnBg);
		// ActionNameMode has no name, so its button text is set here, unlike the other two mode
		// buttons.
		btnNameMode.setText(messageSource.getMessage("BianMaPanel.name"));
		btnHide = new ButtonWrapper(new ActionHide(), operationBtnBg);

		GridBagLayoutEx gEx = new GridBagLayoutEx(1, 4, new Insets(0, 3, 0, 0));
		gEx.addComponent(btnBianMaMode, 0, 0, 1, 1);
		gEx.addComponent(btnPinYinMode, 1, 0, 1, 1);
		gEx.addComponent(btnNameMode, 2, 0, 1, 1);
		gEx.addComponent(btnHide, 3, 0, 1, 1);
		JPanel pane = new TransparentPanel();
		gEx.doLayout(pane);

		PopDlgBase.setComponentsFont(pane, parentDlg.getFontInBtn());
		return pane;
	}

	/**
	 * 更新输入菜品的panel
	 */
	private void reflashCaiPing() {
		// The text is turned into a WHERE clause and the query runs on a SwingWorker, so typing
		// does not block the event thread; done() then rebuilds the buttons on the event thread.
		// Each search takes a new number, so a search that finishes after a newer one is dropped.
		final int seq = ++searchSeq;
		final String where = getWhereSql(inputField.getText());
		if ("".equals(where)) {
			clearCaiPingPanel();
			return;
		}

		new SwingWorker<Void, Void>() {
			List<Object[]> cps;

			@Override
			protected Void doInBackground() throws Exception {
				// The column order here is the order in which done() reads v[0] to v[7]; adding or
				// moving a column means changing those indexes.
				String sql = "";
				sql += "SELECT TOP 50 cp.PID,\n";
				sql += "       cp.CaiPingID,\n";
				sql += "       cp.CaiPingName,\n";
				sql += "       cp.JiaGe,cp.ShiJia\n";
				sql += "       ,cp.FuZhuID\n";
				sql += "       ,cp.GuQing\n";
				// ISNULL turns a missing AmountFromEW into 0, so the unboxing in amountFromEW == 1
				// in done() gets a value.
				sql += "       ,ISNULL(cp.AmountFromEW,0)AmountFromEW \n";
				sql += "FROM CaiPing cp\n";
				// The WHERE text ends with a newline, which keeps it apart from the ORDER BY
				// clause.
				sql += where;
				sql += "ORDER BY cp.FuZhuID DESC, ISNULL(cp.ShowOrder,0) DESC ,cp.CaiPingID ASC\n";

				cps = parentDlg.executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				if (seq != searchSeq) {
					return;
				}
				// The old buttons are removed only once this search is known to be the latest one,
				// so a stale result never clears newer buttons.
				caiPinPanel.removeAllBtn();

				for (Object[] v : cps) {
					// The casts expect the driver to return these exact Java types; a change in a
					// column's SQL type would throw ClassCastException here.
					Integer cpPID = (Integer) v[0];
					String cpID = (String) v[1];
					String cpName = (String) v[2];
					BigDecimal jiaGe = (BigDecimal) v[3];
					Byte shiJia = (Byte) v[4];
					String fuZhuID = (String) v[5];
					Byte guQing = (Byte) v[6];
					Byte amountFromEW = (Byte) v[7];

					SnackModelDlg.ActionCaiPing action = ((SnackModelDlg) parentDlg).new ActionCaiPing(cpPID, cpID,
							cpName, jiaGe, shiJia, null, false, amountFromEW == 1);

					ButtonWrapper btn = new ButtonWrapper(action);
					// GuQing equal to 1 selects the guqingcaiBtnBg image; null or any other value
					// uses caiBtnBg.
					if (guQing != null && guQing == 1) {
						btn.setBackgroundImage(guqingcaiBtnBg);
					} else {
						btn.setBackgroundImage(caiBtnBg);
					}
					btn.setFont(parentDlg.getFontInBtn());
					// The label uses the name with FuZhuID when that is not blank, and with
					// CaiPingID otherwise; for example, a blank FuZhuID shows the CaiPingID.
					if (fuZhuID != null && !fuZhuID.trim().equals("")) {
						btn.setText(String.format(messageSource.getMessage("BianMaPanel.caiPingBtn"), cpName, fuZhuID));
					} else {
						btn.setText(String.format(messageSource.getMessage("BianMaPanel.caiPingBtn"), cpName, cpID));
					}
					caiPinPanel.addBtn(btn);
				}

				caiPinPanel.reflash();

				// With exactly one match the button is clicked automatically and the field is
				// cleared, and that clearing starts another search through the document listener.
				if (caiPinPanel.getBtnNum() == 1) {
					caiPinPanel.getBtnAt(0).doClick();
					inputField.setText("");
				}
			}

		}.execute();
	}

	private void clearCaiPingPanel() {
		// The button panel is changed on the event thread even if the caller is not on it.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				caiPinPanel.removeAllBtn();
				caiPinPanel.reflash();
			}
		});
	}

	private String getWhereSql(String whereField) {
		// 转义单引号，防止SQL注入
		whereField = whereField.replace("'", "''");
		String sql = "";
		// %% in the format gives a literal %, so PingYing, CaiPingName and BieMing match anywhere
		// while FuZhuID and CaiPingID match as a prefix; for example, input ab gives LIKE '%ab%'
		// and LIKE 'ab%', and a'b becomes 'a''b'.
		sql += String.format("WHERE cp.PingYing LIKE '%%%s%%'\n", whereField);
		sql += String.format("      OR cp.FuZhuID LIKE '%s%%'\n", whereField);
		sql += String.format("      OR cp.CaiPingID LIKE '%s%%'\n", whereField);
		sql += String.format("      OR cp.CaiPingName LIKE '%%%s%%'\n", whereField);
		sql += String.format("      OR ISNULL(cp.BieMing,'') LIKE '%%%s%%'\n", whereField);
		return sql;
	}

	/**
	 * Built once and then reused; setComponentsFont afterwards gives the child components the
	 * button font from the parent dialog.
	 */
	private JPanel createAbcKeyBoardPanel() {
		if (abcKeyBoardPanel == null) {
			abcKeyBoardPanel = new ABCKeyBoardPanel();
			abcKeyBoardPanel.setMessageSource(messageSource);
			abcKeyBoardPanel.setFont(getFont());
			abcKeyBoardPanel.init();
			abcKeyBoardPanel.setBorder(BorderFactory.createEmptyBorder(8, 2, 0, 0));

			PopDlgBase.setComponentsFont(abcKeyBoardPanel, parentDlg.getFontInBtn());
		}
		return abcKeyBoardPanel;
	}

	private JPanel createKeyBoardPanel() {
		// The KeyBoardPanel is created once, but each call wraps it again; adding it to the new
		// wrapper takes it out of the previous one.
		if (keyBoardPanel == null) {
			keyBoardPanel = new KeyBoardPanel();
			keyBoardPanel.setMessageSource(messageSource);
			keyBoardPanel.setShowDianBtn(false);
			keyBoardPanel.init();
			keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));

			PopDlgBase.setComponentsFont(keyBoardPanel, parentDlg.getFontInBtn());
		}
		// The one-row, two-column grid puts the keyboard in the left half and empty glue in the
		// right half.
		JPanel panel = new TransparentPanel(new GridLayout(1, 2));
		panel.add(keyBoardPanel);
		panel.add(Box.createGlue());

		return panel;
	}

	private JPanel createWriterPanel() {
		// Lazily created and reused, like the other input devices.
		if (writerPanel == null) {
			writerPanel = new WriterPanel(parentDlg);
			writerPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));

			PopDlgBase.setComponentsFont(writerPanel, parentDlg.getFontInBtn());
		}
		return writerPanel;
	}

	private void switchModeRefresh(SerachMode mode) {
		// curMode must be set before reflashInputDevice, which switches on it; the search then
		// reruns with the current text.
		curMode = mode;
		inputField.requestFocusInWindow();
		reflashInputDevice();
		reflashCaiPing();
	}

	/********************************************************************************************/
	class ActionRollback extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			// For example, text abcd with the caret at 2 becomes a + cd = acd with the caret at 1;
			// with the caret at 0 the text is unchanged.
			String str = inputField.getText();
			int index = inputField.getCaretPosition();
			int len = str.length();
			int newIndex = index;
			if (newIndex <= 0) {
				newIndex = 0;
			} else {
				newIndex--;
			}

			// setText fires a removal and then an insertion, so two searches start and searchSeq
			// drops the earlier one.
			str = str.substring(0, newIndex) + str.substring(index, len);
			inputField.setText(str);
			inputField.requestFocusInWindow();
			inputField.setCaretPosition(newIndex);
		}
	}

	class ActionBianMaMode extends AbstractAction {
		public ActionBianMaMode() {
			super(messageSource.getMessage("BianMaPanel.bianMa"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			switchModeRefresh(SerachMode.BIAN_MA_MODE);
		}
	}

	class ActionPinYingMode extends AbstractAction {
		public ActionPinYingMode() {
			super(messageSource.getMessage("BianMaPanel.pinYin"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			switchModeRefresh(SerachMode.PIN_YING_MODE);
		}
	}

	class ActionNameMode extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			switchModeRefresh(SerachMode.NAME_MODE);
		}
	}

	class ActionHide extends AbstractAction {
		public ActionHide() {
			super(messageSource.getMessage("BianMaPanel.YinCang"));
		}

		/**
		 * The same action runs from the hide button and from Escape in inputField.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			((SnackModelDlg) parentDlg).reflash(((SnackModelDlg) parentDlg).getCurrBillID());
		}
	}

	/********************************************************************************************/
	// 搜索方式：编码、拼音、名称（默认编码）
	private static enum SerachMode {
		BIAN_MA_MODE, PIN_YING_MODE, NAME_MODE
	}

	/**
	 * Starts as BIAN_MA_MODE, and reflash returns to it.
	 */
	private SerachMode curMode = SerachMode.BIAN_MA_MODE;

	/********************************************************************************************/

	// ///////////////////////Component//////////////////

	private PanelCanBeTurnedForBtn caiPinPanel;
	private JPanel inputDeviceJPanel;
	private JTextField inputField;

	private ButtonWrapper btnBianMaMode;

	private ABCKeyBoardPanel abcKeyBoardPanel;
	private KeyBoardPanel keyBoardPanel;
	private WriterPanel writerPanel;
	private ButtonWrapper btnPinYinMode;

	private ButtonWrapper btnNameMode;

	private PopDlgBase parentDlg;
	/**
	 * Incremented for each search and compared in done(); only the worker holding the latest
	 * number rebuilds the buttons.
	 */
	private int searchSeq = 0;
	private Dimension parentContainerSize;
	private SpringMessageSourceSupport messageSource;
	protected Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * The image paths are resolved once when the class loads and are shared by every instance.
	 */
	private static final String operationBtnBg = PopDlgBase.getImgPath("button_backgroup/", "2r.png");
	private static final String caiBtnBg = PopDlgBase.getImgPath("button_backgroup/", "1r.png");
	private static final String guqingcaiBtnBg = PopDlgBase.getImgPath("button_backgroup/", "7r.png");
	private static final String inputFieldBg = PopDlgBase.getImgPath("input_backgroup/", "field_Bg4.png");
}
