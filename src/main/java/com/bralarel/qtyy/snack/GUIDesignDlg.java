/*
 * A modal, borderless dialog with rounded corners that edits one on-screen button's label text,
 * bound action, background image and parameter string. The left half holds a live preview button
 * over four input fields. The right half swaps between an action-picker table and an icon-picker
 * grid, and each picker is built the first time it is opened. A caller sets the design button and
 * calls refresh() to copy its state into the fields, and document listeners then mirror text and
 * icon edits into the preview. Confirm saves or deletes the button's Snack_Btn_Position row on a
 * SwingWorker thread and closes with the data-changed flag set; Cancel closes with the flag
 * cleared.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.beans.Snack_Btn_Position;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.snack.action.MoreFunction;
import com.sun.awt.AWTUtilities;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
public class GUIDesignDlg extends PopDlgBase {

	public GUIDesignDlg() {
	}

	public GUIDesignDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		// The switch container is created before the panes because the picker actions later swap
		// their panels into it via switchPane. The design pane spans cells (0,0) 4x15 of the 18x4
		// grid, and the confirm/cancel row takes the last 3 rows.
		paneSwitchContainer = new TransparentPanel(new BorderLayout());
		GridBagLayoutEx gx = new GridBagLayoutEx(18, 4, new Insets(0, 0, 0, 0));
		gx.addComponent(createDesignPane(), 0, 0, 4, 15);
		gx.addComponent(createDlgOperPane(), 0, 15, 4, 3);
		TransparentPanel centerPane = new TransparentPanel();
		gx.doLayout(centerPane);

		TransparentPanel leftPane = new TransparentPanel();
		leftPane.setLayout(new BorderLayout(10, 10));
		leftPane.add(createDlgTitlePanel(), BorderLayout.NORTH);
		leftPane.add(centerPane, BorderLayout.CENTER);

		// GridLayout(1, 2) gives the editor and the picker area equal halves of the 900-pixel
		// width.
		TransparentPanel contentPane = new TransparentPanel(new GridLayout(1, 2, 2, 2));
		contentPane.add(PanelWraper.wraper(leftPane));
		contentPane.add(paneSwitchContainer);
		setContentPane(contentPane);
		// This has to run after setContentPane, because pack() sizes the window from the content
		// and the window shape is cut from the packed width and height.
		setDlgProperty();
	}

	/**
	 * Anything already shown is removed before the new pane is added. The pickers keep their
	 * panels cached, so the same pane object is re-added rather than rebuilt.
	 */
	public void switchPane(JPanel pane) {
		paneSwitchContainer.removeAll();
		paneSwitchContainer.setLayout(new BorderLayout());
		paneSwitchContainer.add(pane, BorderLayout.CENTER);
		paneSwitchContainer.updateUI();
	}

	public void refresh() {
		// Returns silently when no design button has been set, leaving the fields as they were.
		if (getDesignBtn() == null)
			return;
		String text = getDesignBtn().getText();
		// Reverses the preview's HTML wrapping so the field shows the "//" line-break form again.
		// For example, <html><body align="center">Hot<br/>Tea</body></html> becomes Hot//Tea.
		if (text != null && text.indexOf("<html>") != -1) {
			text = text.replaceAll("<html><body align=\"center\">", "").replace("</body></html>", "").replace("<br/>", "//");
		}

		// The design button's parent must be a ButtonWrapper, or this cast throws. The action and
		// background path are read from that wrapper, not from the inner button.
		ButtonWrapper btn = (ButtonWrapper) getDesignBtn().getParent();
		String oper = "";
		Action action = btn.getAction();
		if (action != null) {
			// The operation field shows the action's simple class name, and it stays empty when
			// the wrapper has no action.
			oper = action.getClass().getSimpleName();
		}
		btnTextField.setText(text);
		btnOperField.setText(oper);
		String iconPath = btn.getBgPath();
		String iconName = "";
		// Only the file name after the last '/' is shown, so button_backgroup/tea.gif shows as
		// tea.gif. ConfirmAction adds the folder prefix back on save, and setting this field also
		// refreshes the preview background through its listener.
		if (iconPath != null)
			iconName = iconPath.substring(iconPath.lastIndexOf("/") + 1);
		btnIconField.setText(iconName);
		// The parameter field is loaded from the button's stored row, so a save keeps it.
		Snack_Btn_Position btnProp = (Snack_Btn_Position) loadBean("Snack_Btn_Position", "WHERE ID = ?", getDesignBtn().getName());
		// When no row is stored yet, the parameter field is cleared.
		btnParaField.setText(btnProp == null ? null : btnProp.getParas());
	}

	private void setDlgProperty() {
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension(900, 600));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		// The window outline is a rounded rectangle with 20-pixel corner arcs that matches the
		// packed size.
		Shape shape = new RoundRectangle2D.Double(0.0, 0.0, getWidth(), getHeight(), 20.0, 20.0);
		BasicStroke stroke = new BasicStroke(1.0f);
		stroke.createStrokedShape(shape);
		AWTUtilities.setWindowShape(this, shape);
		// A non-opaque window lets the area outside the painted panels show through, so the
		// rounded shape reads cleanly.
		AWTUtilities.setWindowOpaque(this, false);
	}

	private JPanel createDlgTitlePanel() {
		JLabel dlgTitle = new JLabel(getStr("GUIDesignDlg.button.property"));
		dlgTitle.setFont(getFontInTextBox());
		dlgTitle.setForeground(Color.white);
		dlgTitle.setHorizontalAlignment(JLabel.CENTER);

		JPanel titlePanel = new TransparentPanel();
		titlePanel.add(dlgTitle);
		return titlePanel;
	}

	private JPanel createDlgOperPane() {
		ButtonWrapper confirmBtn = new ButtonWrapper(new ConfirmAction(), DspTaiDlg.kongtaiBtnBg);
		ButtonWrapper cancelBtn = new ButtonWrapper(new CancelAction(), DspTaiDlg.kongtaiBtnBg);

		JPanel pane = new TransparentPanel();
		// A 1x16 grid with a 10-pixel top inset. Confirm covers columns 1-5 and Cancel columns
		// 10-14, which leaves gaps at the edges and between the two buttons.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 16, new Insets(10, 0, 0, 0));
		gx.addComponent(confirmBtn, 1, 0, 5, 1);
		gx.addComponent(cancelBtn, 10, 0, 5, 1);
		gx.doLayout(pane);
		// Fonts are applied after layout to every component placed in the pane.
		setComponentsFont(pane, getFontInBtn());
		return pane;
	}

	class ConfirmAction extends AbstractAction {

		public ConfirmAction() {
			super(getStr("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			updateBtnProp();
		}

		/**
		 * Persistence runs on a SwingWorker background thread so the dialog stays responsive, and
		 * done() then closes or keeps the dialog.
		 */
		private void updateBtnProp() {
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					String id = designBtn.getName();
					// The stored row is keyed by the design button's component name used as its
					// ID.
					String whereSql = String.format("WHERE ID = '%s'", id);
					Snack_Btn_Position btnProp = (Snack_Btn_Position) loadBean("Snack_Btn_Position", whereSql);
					// Emptying the action field, for example by picking the blank first row of the
					// action table, deletes an existing row by its PID instead of saving blanks.
					// With no existing row, an empty action still falls through and creates a new
					// one.
					if (btnProp != null && isNull(btnOperField.getText())) {
						deleteBean("Snack_Btn_Position", btnProp.getPID());
						return null;
					}

					if (btnProp == null)
						btnProp = new Snack_Btn_Position();

					btnProp.setID(id);
					btnProp.setName(btnTextField.getText());
					btnProp.setActionName(btnOperField.getText());
					// The folder prefix stripped in refresh() is restored here, so an empty icon
					// field stores just button_backgroup/.
					btnProp.setPicture("button_backgroup/" + btnIconField.getText());
					btnProp.setParas(btnParaField.getText());
					saveOrUpdate(btnProp);
					return null;
				}

				// done() runs on the event thread after doInBackground ends, whether or not it
				// threw. If get() reports a failure, the error is logged and the dialog stays open
				// with the data not marked as changed.
				@Override
				protected void done() {
					try {
						get();
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						return;
					}
					setVisible(false);
					dispose();
					setDataChanged(true);
				}
			}.execute();
		}
	}

	/**
	 * Closes without touching storage and clears the data-changed flag.
	 */
	class CancelAction extends AbstractAction {

		public CancelAction() {
			super(getStr("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
			setDataChanged(false);
		}
	}

	private JPanel createDesignPane() {

		JPanel resultDspPane = new JPanel() {

			// Fills a rounded rectangle with 40-pixel arcs in the main colour, then draws a
			// 10-pixel white outline along the same edge.
			@Override
			public void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setColor(MAIN_COLOR);
				g2.fillRoundRect(0, 0, getWidth(), getHeight(), 40, 40);
				g2.setColor(Color.white);
				g2.setStroke(new BasicStroke(10.0f));
				g2.drawRoundRect(0, 0, getWidth(), getHeight(), 40, 40);

			}
		};

		// The preview button starts with the default background kongtaiBtnBg until the icon field
		// or refresh() changes it.
		resultBtn = new ButtonWrapper();
		resultBtn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
		resultBtn.setFont(getFontInBtn());
		GridBagLayoutEx gxDsp = new GridBagLayoutEx(6, 10, new Insets(0, 0, 0, 0));
		// The preview sits at column 3, row 1, spanning 4x4 of a 6x10 grid, inside a 20-pixel
		// empty border.
		gxDsp.addComponent(resultBtn, 3, 1, 4, 4);
		gxDsp.doLayout(resultDspPane);
		resultDspPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		btnTextField = new JTextField();
		// Every insert, removal or attribute change in the text field rebuilds the preview label.
		btnTextField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				setBtnText();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				setBtnText();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				setBtnText();
			}

			// A "//" in the field marks a line break. Hot//Tea becomes Hot<br/>Tea wrapped in
			// centred HTML, while text without "//" is set as plain text.
			private void setBtnText() {
				String text = btnTextField.getText();
				if (text.indexOf("//") != -1) {
					text = text.replace("//", "<br/>");
					text = String.format(htmlForm, text);
				}
				resultBtn.setText(text);
			}

			private String htmlForm = "<html><body align=\"center\">%s</body></html>";
		});

		// The operation and icon fields are read-only; only refresh() and the two pickers fill
		// them.
		btnOperField = new JTextField();
		btnOperField.setEditable(false);
		btnIconField = new JTextField();
		btnIconField.setEditable(false);
		// The preview background path is button_backgroup/ plus the field text, so clearing the
		// field points the preview at the bare folder.
		btnIconField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				setBtnIcon();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				setBtnIcon();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				setBtnIcon();
			}

			private void setBtnIcon() {
				String iconName = btnIconField.getText();
				String iconPath = String.format("%s%s", "button_backgroup/", iconName);
				resultBtn.setBackgroundImage(iconPath);
			}
		});

		// The parameter field is free text. It has no preview listener and is only written to
		// storage on Confirm.
		btnParaField = new JTextField();

		// Both arrow buttons open their picker in the right-hand half of the dialog.
		ButtonWrapper operSetingBtn = new ButtonWrapper(new BtnOperSetingAction());
		operSetingBtn.setBackgroundImage("navigation/right1.png");

		ButtonWrapper iconSetingBtn = new ButtonWrapper(new BtnIconSetingAction());
		iconSetingBtn.setBackgroundImage("navigation/right1.png");

		// In this 4x5 grid the text and parameter rows span all five columns. The action and
		// background rows span four, leaving column 4 for their arrow buttons.
		GridBagLayoutEx gxTemp = new GridBagLayoutEx(4, 5, new Insets(0, 0, 0, 0));
		gxTemp.addComponent(createLblFieldPane("GUIDesignDlg.button.text", btnTextField), 0, 0, 5, 1);
		gxTemp.addComponent(createLblFieldPane("GUIDesignDlg.button.action", btnOperField), 0, 1, 4, 1);
		gxTemp.addComponent(operSetingBtn, 4, 1, 1, 1);
		gxTemp.addComponent(createLblFieldPane("GUIDesignDlg.button.background", btnIconField), 0, 2, 4, 1);
		gxTemp.addComponent(iconSetingBtn, 4, 2, 1, 1);
		gxTemp.addComponent(createLblFieldPane("GUIDesignDlg.button.parameter", btnParaField), 0, 3, 5, 1);

		JPanel inputPane = new TransparentPanel(new GridLayout(4, 1, 0, 3));
		gxTemp.doLayout(inputPane);

		// The preview takes rows 0-2 and the inputs rows 3-6 of a 7x5 grid.
		GridBagLayoutEx gx = new GridBagLayoutEx(7, 5, new Insets(0, 0, 0, 0));
		gx.addComponent(resultDspPane, 0, 0, 5, 3);
		gx.addComponent(inputPane, 0, 3, 5, 4);

		JPanel pane = new TransparentPanel(new BorderLayout());
		gx.doLayout(pane);
		return pane;
	}


	/**
	 * Builds a white label on the west and a transparent, borderless field drawn over the shared
	 * input background. The picker's search box uses it too.
	 */
	private JPanel createLblFieldPane(String lblTextKey, JTextField field) {
		JLabel lbl = new JLabel(getStr(lblTextKey));
		lbl.setForeground(Color.white);
		lbl.setFont(getFontInTextBox());
		field.setFont(getFontInTextBox());
		field.setOpaque(false);
		field.setBorder(null);
		field.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		JPanel pane = new TransparentPanel(new BorderLayout());
		pane.add(lbl, BorderLayout.WEST);
		pane.add(PanelWraper.getExPanel(field, inputFieldBg, 5), BorderLayout.CENTER);
		return pane;
	}

	/**
	 * Must be set before refresh() or Confirm. The button's name becomes the stored row ID, and
	 * its parent supplies the action and background.
	 */
	public void setDesignBtn(AbstractButton designBtn) {
		this.designBtn = designBtn;
	}

	public AbstractButton getDesignBtn() {
		return designBtn;
	}

	/**
	 * Strips the painted content area, focus ring and border, sets a hand cursor, and places
	 * left-aligned text to the right of the icon.
	 */
	public void setBtnProp(AbstractButton btn) {
		btn.setContentAreaFilled(false);
		btn.setFocusPainted(false);
		btn.setBorderPainted(false);
		btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btn.setHorizontalAlignment(SwingConstants.LEFT);
		btn.setHorizontalTextPosition(SwingConstants.RIGHT);
		btn.setVerticalTextPosition(SwingConstants.CENTER);
	}

	/**
	 * Set true only after a save or delete succeeds, set false on Cancel, and false from the
	 * start.
	 */
	public void setDataChanged(boolean isDataChanged) {
		this.isDataChanged = isDataChanged;
	}

	public boolean isDataChanged() {
		return isDataChanged;
	}



	/**
	 * Built once with the design pane; the action list is loaded in the constructor, before any
	 * picker panel exists.
	 */
	class BtnOperSetingAction extends AbstractAction {

		private JPanel pane = null;

		public BtnOperSetingAction() {
			initActions();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The table panel is created on the first click and reused after that. Clearing the
			// search fires the listener, and refreshTable(null) then shows the full list either
			// way.
			if (pane == null)
				pane = createOperOptionPane();
			switchPane(pane);
			searchField.setText("");
			refreshTable(null);
		}

		private JTextField searchField;
		private List<DesignAction> allActions;

		private void refreshTable(String txt) {
			// the search text is matched literally, not as a regular expression
			String regex = String.format(".*%s.*", txt == null ? null : Pattern.quote(txt));
			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			List<DesignAction> actions = new ArrayList<DesignAction>();
			for (DesignAction designAction : allActions) {
				// A null search keeps everything, and the null entry (the blank "no action" row)
				// is kept under every filter.
				if (txt == null || designAction == null) {
					actions.add(designAction);
				} else {
					String actionName = designAction.getOperationActionName();
					String actionText = getStr(designAction.getDscriptionKey());
					if (pattern.matcher(actionName).matches() || pattern.matcher(actionText).matches()) {
						actions.add(designAction);
					}
				}
			}
			// The model's list is replaced by the filtered copy, so the mouse handler's row
			// indexes refer to what is currently visible.
			optionTableModel.setDesignActions(actions);
			optionTableModel.fireTableDataChanged();
		}

		private void initActions() {
			try {
				// Only the first MoreFunction instance is dropped, because the loop breaks after
				// one removal.
				allActions = DesignAction.getAllSubActons();
				for (int i = 0; i < allActions.size(); i++) {
					DesignAction ac = allActions.get(i);
					if (ac instanceof MoreFunction) {
						allActions.remove(i);
						break;
					}
				}
				// A null at index 0 becomes the blank first row; choosing it clears the action.
				allActions.add(0, null);
			} catch (Exception e) {
				// A load failure is only logged.
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}

		/**
		 * Three columns: the action's icon, its operation name and its localized description.
		 */
		private class OptionTableModel extends AbstractTableModel {

			public OptionTableModel() {
				colNames = new Vector<String>();
				colNames.add(getStr("GUIDesignDlg.action.icon"));
				colNames.add(getStr("GUIDesignDlg.action.oper"));
				colNames.add(getStr("GUIDesignDlg.action.decrip"));
			}

			@Override
			public int getColumnCount() {
				return colNames.size();
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				return Object.class;
			}

			@Override
			public String getColumnName(int column) {
				return colNames.get(column);
			}

			@Override
			public int getRowCount() {
				return designActions.size();
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				DesignAction retVal = designActions.get(rowIndex);
				// The null "no action" row returns null for every column and displays empty.
				if (retVal == null)
					return null;
				switch (columnIndex) {
				case 0:
					return ImageManager.getImgIcon(retVal.getIconPaht());
				case 1:
					return retVal.getOperationActionName();
				case 2:
					return getStr(retVal.getDscriptionKey());
				default:
					return null;
				}
			}

			/**
			 * Stores the list reference itself. getDesignActions returns that same list, so table
			 * rows and list indexes stay aligned.
			 */
			public void setDesignActions(List<DesignAction> designActions) {
				this.designActions = designActions;
			}

			public List<DesignAction> getDesignActions() {
				return designActions;
			}

			private List<String> colNames;
			private List<DesignAction> designActions = new ArrayList<DesignAction>();
		}

		private CommonTable optioinTable;
		private OptionTableModel optionTableModel;

		@SuppressWarnings("unused")
		private JPanel createOperOptionPane() {
			// The header and each row are 40 pixels tall, and the icon column is fixed at 60
			// pixels wide.
			Font font = new Font(getStr("font.wryh"), Font.BOLD, 15);
			int rowHight = 40;

			optionTableModel = new OptionTableModel();
			optioinTable = new CommonTable(optionTableModel);
			optioinTable.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
			optioinTable.getTableHeader().setFont(font);
			optioinTable.setRowHeight(rowHight);
			optioinTable.setFont(new Font(getStr("font.wryh"), Font.BOLD, 14));
			optioinTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			optioinTable.setOpaque(false);
			optioinTable.setColWidth(0, 60);

			// Column 0 holds ImageIcon values, so each cell is drawn as a label showing that icon;
			// a null value gives an empty label.
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					JLabel lbl = new JLabel((ImageIcon) value);
					return lbl;
				}
			};
			optioinTable.getColumnModel().getColumn(0).setCellRenderer(renderer);

			optioinTable.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseReleased(MouseEvent e) {
					List<DesignAction> actions = optionTableModel.getDesignActions();
					int rowIndex = optioinTable.getSelectedRow();
					// The selected index is checked against the current filtered list, so a
					// release with no valid selection does nothing.
					if (rowIndex < 0 || rowIndex >= actions.size())
						return;

					resultBtn.getText();
					// The background path is captured before setAction and applied again
					// afterwards, so the chosen background survives the action change.
					String bgPath = resultBtn.getBgPath();
					DesignAction action = actions.get(rowIndex);
					resultBtn.setAction(action);

					// The blank row empties both fields, which makes a later Confirm delete the
					// stored row. Any other action fills the operation name, and its description
					// replaces the button text, which updates the preview through the text
					// listener.
					if (action == null) {
						btnOperField.setText(null);
						btnTextField.setText(null);
					} else {
						btnOperField.setText(action.getOperationActionName());
						btnTextField.setText(getStr(action.getDscriptionKey()));
					}
					resultBtn.setBackgroundImage(bgPath);
				}
			});

			JPanel searchPane = crtSearchPane();
			// The search bar is fixed at 50 pixels high above a table that scrolls only
			// vertically.
			fixSize(searchPane, new Dimension(0, 50));
			JPanel pane = new JPanel(new BorderLayout());
			pane.setBackground(STATUS_BAR_COLOR);
			pane.add(searchPane, BorderLayout.NORTH);
			pane.add(new JScrollPane(optioinTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),
					BorderLayout.CENTER);
			return PanelWraper.getExPanel(pane, "crystal_backgroup/crsytal.png", 5, 5, 5, 5);
		}

		private JPanel crtSearchPane() {
			searchField = new JTextField();
			JPanel inputPane = createLblFieldPane("GUIDesignDlg.button.search", searchField);
			// Every edit to the search text filters the table again.
			searchField.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent e) {
					refreshTable(searchField.getText());
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					refreshTable(searchField.getText());
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					refreshTable(searchField.getText());
				}
			});
			return inputPane;
		}

	}

	/**
	 * The icon grid is built on the first click and reused after that.
	 */
	class BtnIconSetingAction extends AbstractAction {
		public BtnIconSetingAction() {

		}

		private JPanel pane;

		@Override
		public void actionPerformed(ActionEvent e) {
			if (pane == null)
				pane = createIconOptionPane();
			switchPane(pane);
		}

		private JPanel createIconOptionPane() {
			// Each icon button's text is a bare file name. Writing it into the icon field updates
			// the preview through that field's listener.
			AbstractAction action = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JButton btn = (JButton) e.getSource();
					btnIconField.setText(btn.getText());
				}
			};

			TransparentPanel iconPane = new TransparentPanel();
			iconPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			PanelBuilder pb = new PanelBuilder();
			pb.setInsets(new Insets(3, 0, 0, 0));
			// A relative File path, so it resolves against the process's working directory.
			String path = "../resources/button_backgroup";
			List<String> iconNames = getActionIconNames(path);
			for (int i = 0; i < iconNames.size(); i++) {
				String iconName = iconNames.get(i);
				ButtonWrapper btn = new ButtonWrapper(action);
				btn.setText(iconNames.get(i));
				fixSize(btn, new Dimension(100, 80));
				btn.setBackgroundImage(String.format("button_backgroup/%s", iconName));
				pb.add(btn);

				// After every fourth button a glue and a new line start the next row, so 10 icons
				// form rows of 4, 4 and 2.
				if ((i + 1) % 4 == 0) {
					pb.addHorizontalGlue();
					pb.addBlankLn();
				}
			}
			pb.doLayout(iconPane);

			JScrollPane scrollPane = new JScrollPane(iconPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			TransparentPanel pane = new TransparentPanel(new BorderLayout());
			pane.add(scrollPane, BorderLayout.CENTER);
			return PanelWraper.getExPanel(pane, "crystal_backgroup/crsytal.png", 5, 5, 5, 5);
		}

		/**
		 * Recurses into subfolders but collects bare file names without their folder. Files ending
		 * in .png, .PNG, _p.gif or _p.GIF are skipped.
		 */
		private List<String> getActionIconNames(String filePath) {
			List<String> nams = new ArrayList<String>();
			File file = new File(filePath);
			File[] childFiles = file.listFiles();
			// listFiles returns null when the path is missing or not a directory, and that gives
			// an empty list.
			if (childFiles == null)
				return nams;
			for (File f : childFiles) {
				if (f.isDirectory()) {
					nams.addAll(getActionIconNames(f.getPath()));
				} else {
					String fileName = f.getName();
					if (fileName.endsWith(".png") || fileName.endsWith("_p.gif") || fileName.endsWith(".PNG") || fileName.endsWith("_p.GIF")) {
						continue;
					}
					nams.add(fileName);
				}
			}
			return nams;
		}
	}

	private static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");

	/**
	 * The right half of the dialog, which holds whichever picker switchPane last placed there.
	 */
	private JComponent paneSwitchContainer;
	private boolean isDataChanged = false;
	private AbstractButton designBtn;

	/**
	 * The preview button mirrors the text and icon fields and receives the action chosen in the
	 * picker.
	 */
	private ButtonWrapper resultBtn;

	private JTextField btnTextField;
	private JTextField btnOperField;
	private JTextField btnIconField;
	private JTextField btnParaField;
}
