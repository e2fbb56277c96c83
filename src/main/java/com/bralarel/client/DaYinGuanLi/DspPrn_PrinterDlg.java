/*
 * Edits the printer records listed in the base dialog's table. Selecting a row loads that printer
 * into curPrinter and fills a lower panel. Its left side shows either two name lists (the assigned
 * physical name and the candidates) or, for network printers, an IP field. Its right side shows
 * either serial-style settings or driver paper margins, chosen by the printer type. The arrow
 * buttons, the IP save and the detail save write to the Prn_Printer table on a SwingWorker. Each
 * done() then calls refreshPrinterTypePanel, which rebuilds the panel from the selected row and
 * disables the edit buttons again.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.ParaForInput.JIpAddressField;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputIp;
import com.bralarel.framework.beans.PrinterType;
import com.bralarel.framework.beans.Prn_Printer;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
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
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The table, tableModel, logger, owner and the SQL, message and input-factory helpers used below
 * are inherited, since this class does not declare them.
 */
public class DspPrn_PrinterDlg extends DspBeanBaseDlg {
	public String getQXKey() {
		return "daYingGianLi";
	}

	/**
	 * The lower half of the dialog; it is hidden whenever no table row is selected.
	 */
	private JPanel panelForPrinterType;

	@Override
	protected JPanel createTablePanel() {
		// Built before the selection listener is registered, because the listener reaches
		// refreshPrinterTypePanel, which uses this panel.
		panelForPrinterType = createPanelForPrinterType();

		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.add(super.createTablePanel());
		panel.add(panelForPrinterType);

		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Skips the intermediate events fired while a selection is still being
						// dragged, so the panel is rebuilt once for the final row.
						if (e.getValueIsAdjusting()) {
							return;
						}

						refreshPrinterTypePanel();
					}
				});
		return panel;
	}

	@Override
	public void reflashTablePanel() {
		// After the base reload the selection may have changed or cleared, so the lower panel is
		// rebuilt from whatever row is now selected.
		super.reflashTablePanel();
		refreshPrinterTypePanel();
	}

	private void refreshPrinterTypePanel() {
		// curPrinter is re-read on every refresh, so all actions and forms work on the row that is
		// selected now.
		curPrinter = getCurPrinter();
		if (curPrinter == null) {
			panelForPrinterType.setVisible(false);
		} else {
			panelForPrinterType.setVisible(true);
			switchTypePane();
		}
	}

	private Prn_Printer getCurPrinter() {
		int idx = table.getSelectedRow();
		// JTable returns -1 when no row is selected; null then hides the lower panel.
		if (idx == -1) {
			return null;
		}
		return (Prn_Printer) tableModel.getBeanInstance(idx);
	}

	private void switchTypePane() {
		// Each type picks the left-hand content, the list titles and the candidate names. For
		// example, Com lists COM1 to COM32, and Driver lists the installed print services. A type
		// not listed leaves both sides as they were.
		switch (curPrinter.getType()) {
		case Com:
			switchPortPaneContain(panelForPrinterPiscalName);
			refListPane("DspPrn_PrinterDlg.selectedPort",
					"DspPrn_PrinterDlg.optionalPort", getAllPortPrinter("COM"));
			showDetailForPortPrinter(curPrinter);
			break;
		case OPOS_LPT:
			switchPortPaneContain(panelForPrinterPiscalName);
			refListPane("DspPrn_PrinterDlg.selectedSerialPort",
					"DspPrn_PrinterDlg.optionalSerialPort",
					getAllPortPrinter("LPT"));
			showDetailForPortPrinter(curPrinter);
			break;
		case OPOS_NET:
			// Network printers get a freshly built IP pane instead of the shared list panel.
			switchPortPaneContain(crtIpPane());
			refListPane("DspPrn_PrinterDlg.selectedPort",
					"DspPrn_PrinterDlg.optionalPort", getAllPortPrinter("COM"));
			showDetailForPortPrinter(curPrinter);
			break;
		case OPOS_USB:
			switchPortPaneContain(panelForPrinterPiscalName);
			refListPane("DspPrn_PrinterDlg.selectedUSBPort",
					"DspPrn_PrinterDlg.optionalUSBPort",
					getAllPortPrinter("USB"));
			showDetailForPortPrinter(curPrinter);
			break;
		case Driver:
			switchPortPaneContain(panelForPrinterPiscalName);
			refListPane("DspPrn_PrinterDlg.selectedDriver",
					"DspPrn_PrinterDlg.optionalDriver", getAllDriverName());
			showDetailForDriverPrinter(curPrinter);
			break;

		default:
			break;
		}

		// Filling the fields fires their change listeners, which enable Save and Cancel; resetting
		// here leaves a freshly loaded printer with both buttons disabled.
		setBtnStatusToEdit(false);
	}

	private void setPortPaneBorderTitle(String selectedTitle,
			String optionalTitle) {
		panelForSelected
				.setBorder(BorderFactory.createTitledBorder(selectedTitle));
		panelForOptional
				.setBorder(BorderFactory.createTitledBorder(optionalTitle));
	}

	/**
	 * Collects the names of every print service the Java print API can see; with no services
	 * installed the list is empty and only the current name shows.
	 */
	private List<String> getAllDriverName() {
		List<String> driverNames = new ArrayList<String>();

		// Passing null for both the flavor and the attributes applies no filter, so all services
		// are returned.
		PrintService[] printers = PrintServiceLookup.lookupPrintServices(null,
				null);

		for (PrintService printService : printers) {
			driverNames.add(printService.getName());
		}
		return driverNames;
	}

	private void refListPane(String selectedTitleKey, String optionalTitleKey,
			List<String> allItem) {
		// Both titles are looked up as message keys before the two lists are refilled for
		// curPrinter.
		setPortPaneBorderTitle(getMessage(selectedTitleKey),
				getMessage(optionalTitleKey));
		addListItem(allItem);
	}

	private void showDetailForDriverPrinter(Prn_Printer printer) {
		// The driver form is built lazily on first use and then reused for every driver printer.
		if (panelForDriverPrinter == null) {
			createDetailPanelForDriverPrinter();
		}

		// Values are copied from the printer into the input fields; nothing is written back until
		// Save.
		paraLeftMargin.setValue(printer.getLeftMargin());
		paraWidthMargin.setValue(printer.getPaperWidth());
		paraTopMargin.setValue(printer.getTopMargin());
		paraBottomMargin.setValue(printer.getBottomMargin());
		paraHeightMargin.setValue(printer.getPaperHigh());
		paraRightMargin.setValue(printer.getRightMargin());

		switchDetailContain(panelForDriverPrinter,
				getMessage("DspPrn_PrinterDlg.comAttr"));
	}

	private void switchPortPaneContain(JComponent comp) {
		// portPane is reused for every selection, so its old content must be removed before the
		// new one is added.
		portPane.removeAll();
		portPane.setLayout(new BorderLayout());
		portPane.add(comp, BorderLayout.CENTER);
		// updateUI makes the swapped content visible.
		portPane.updateUI();
	}

	private void switchDetailContain(JComponent comp, String borderTitle) {
		panelForDetail.removeAll();
		panelForDetail.setLayout(new BorderLayout());
		panelForDetail.add(comp, BorderLayout.CENTER);
		panelForDetail.updateUI();

		// The parent is the panel built in createPanelForPrinterDetail, which holds the button bar
		// and the detail area, so the title frames both.
		JComponent p = (JComponent) panelForDetail.getParent();

		p.setBorder(BorderFactory.createTitledBorder(borderTitle));
	}

	private void addListItem(List<String> allItem) {
		// Both models are cleared first; otherwise entries from the previously selected printer
		// would remain.
		selectedModel.removeAllElements();
		optionalModel.removeAllElements();
		// The selected list always holds exactly one entry, the current physical name, even when
		// that name is empty.
		selectedModel.addElement(curPrinter.getPhysicsName());
		for (int i = 0; i < allItem.size(); i++) {
			String portName = allItem.get(i);
			// Skips the name already assigned. For example, with physical name COM3 and candidates
			// COM1..COM32, the optional list gets 31 entries.
			if (portName.equals(curPrinter.getPhysicsName())) {
				continue;
			}

			optionalModel.addElement(portName);
		}
	}

	private void showDetailForPortPrinter(Prn_Printer printer) {
		// The port form is built once and shared by the Com, LPT, NET and USB types.
		if (panelForComPrinter == null) {
			createDetailPanelForComPrinter();
		}

		// Missing serial settings are filled with 19200, 8 and 1 on the printer object in memory
		// only; no SQL is run here.
		if (printer.getBaudRate() == null) {
			printer.setBaudRate(19200);
		}

		if (printer.getDataBits() == null) {
			printer.setDataBits(8);
		}

		if (printer.getStopBits() == null) {
			printer.setStopBits(1);
		}

		// Brand is set before baud rate, so the stored baud rate is the last value written into
		// its field, even if the brand listener reacts to the brand change.
		paraBarnd.setValue(printer.getBrand());
		paraBaudRate.setValue(printer.getBaudRate());
		paraBeep.setValue(printer.getBeep());
		if (printer.getBlankLineNum() != null
				&& printer.getBlankLineNum() > 0) {
			paraBlankLines.setValue(printer.getBlankLineNum());
		} else {
			paraBlankLines.setValue(7);
		}

		// Baud rate only matters for Com printers, so both its label and its input are hidden for
		// the other port types.
		paraBaudRate.getLabel().setVisible(
				printer.getType() == PrinterType.Com);
		paraBaudRate.getComponent().setVisible(
				printer.getType() == PrinterType.Com);

		switchDetailContain(panelForComPrinter,
				getMessage("DspPrn_PrinterDlg.comAttr"));
	}

	private JPanel createPanelForPrinterType() {
		// The list panel is created once here and reused by every type except the network one.
		panelForPrinterPiscalName = createPanelForPrinterPiscalName();
		portPane = new JPanel();
		// A zero height in the fixed size leaves the height to the layout, while the width stays
		// 360 pixels.
		fixSize(portPane, new Dimension(360, 0));

		JPanel pane = new JPanel(new BorderLayout());
		pane.add(portPane, BorderLayout.WEST);
		// The detail side takes the CENTER slot, so it gets all width not used by the 360-pixel
		// port area.
		pane.add(createPanelForPrinterDetail(), BorderLayout.CENTER);

		return pane;
	}

	private JPanel createPanelForPrinterPiscalName() {

		PanelBuilder pb = new PanelBuilder();

		// Every cell fills its space (BOTH) and gets full vertical weight, so the two lists
		// stretch to the panel's height.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// Order is selected list, arrow column, optional list, then glue that absorbs the extra
		// width.
		pb.add(createPanelForSelected());
		pb.add(createPanelForLeftAndRightBtn());

		pb.add(createPanelForOptional());

		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		pb.doLayout(panel);

		return panel;
	}

	private JPanel createPanelForPrinterDetail() {
		PanelBuilder pb = new PanelBuilder();

		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 0), 0, 0));

		// These two field buttons are shared by the driver and port forms; setBtnStatusToEdit
		// switches them together.
		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));

		btnCancel = new JButton(new CancelAction());
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));

		pb.add(btnSave);
		pb.add(btnCancel);

		pb.addHorizontalGlue();

		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(btnPanel);

		// panelForDetail is the slot whose content switchDetailContain swaps between the driver
		// and port forms.
		panelForDetail = new JPanel();

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(btnPanel, BorderLayout.NORTH);
		panel.add(panelForDetail, BorderLayout.CENTER);

		return panel;
	}

	private JPanel portPane;
	private JPanel panelForPrinterPiscalName;

	/**
	 * Created on the first network printer and reused afterwards.
	 */
	private ParaForInputIp paraIp;
	/**
	 * Holds the listener last attached to the IP sub-fields, so the next rebuild can detach it.
	 */
	private DocumentListener ipDocListener;
	/**
	 * The printer shown in the lower panel; null when no row is selected, which every action
	 * checks first.
	 */
	private Prn_Printer curPrinter;

	private JButton btnToLeft;
	private JButton btnToRight;

	private JPanel createPanelForSelected() {
		selectedModel = new DefaultListModel();
		selectedList = new JList(selectedModel);
		selectedList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click on the assigned name does the same as the right arrow, clearing
				// the physical name.
				if (e.getClickCount() > 1) {
					btnToRight.doClick();
				}
			}
		});

		panelForSelected = new JPanel(new BorderLayout());
		fixSize(panelForSelected, new Dimension(160, 0));

		panelForSelected.add(new JScrollPane(selectedList), BorderLayout.CENTER);

		return panelForSelected;
	}

	private JPanel createPanelForLeftAndRightBtn() {
		logger.trace("enter");

		PanelBuilder pb = new PanelBuilder();

		// The top inset of 10 spaces the two arrow buttons apart vertically.
		pb.setInsets(new Insets(10, 0, 0, 0));

		// Vertical glue before and after the buttons centers them in the column.
		pb.addVerticalGlue();
		pb.addBlankLn();

		btnToLeft = new JButton(new ToLeftAction());
		btnToLeft.setIcon(createImageIcon("common/toLeft.gif"));
		fixSize(btnToLeft, new Dimension(32, 32));
		pb.addLn(btnToLeft);

		btnToRight = new JButton(new ToRightAction());
		btnToRight.setIcon(createImageIcon("common/toRigth.gif"));
		fixSize(btnToRight, new Dimension(32, 32));
		pb.addLn(btnToRight);

		pb.addVerticalGlue();

		JPanel orderPanel = new JPanel();
		pb.doLayout(orderPanel);

		// The column is fixed at 40 pixels wide, leaving room for the 32-pixel buttons.
		fixSize(orderPanel, new Dimension(40, 0));
		return orderPanel;
	}

	private JPanel createPanelForOptional() {
		optionalModel = new DefaultListModel();
		optionalList = new JList(optionalModel);
		optionalList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click on a candidate does the same as the left arrow, assigning that
				// name to the printer.
				if (e.getClickCount() > 1) {
					btnToLeft.doClick();
				}
			}
		});

		panelForOptional = new JPanel(new BorderLayout());
		fixSize(panelForOptional, new Dimension(160, 0));
		panelForOptional.add(new JScrollPane(optionalList), BorderLayout.CENTER);

		return panelForOptional;
	}

	private JPanel panelForSelected;
	private JList selectedList;
	private DefaultListModel selectedModel;

	private JPanel panelForOptional;
	private JList optionalList;
	private DefaultListModel optionalModel;

	private JButton btnSave;
	private JButton btnCancel;
	private JPanel panelForDetail;
	private JPanel panelForDriverPrinter;
	private ParaForInputBase paraWidthMargin;
	private ParaForInputBase paraHeightMargin;
	private ParaForInputBase paraRightMargin;
	private ParaForInputBase paraLeftMargin;
	private ParaForInputBase paraTopMargin;
	private ParaForInputBase paraBottomMargin;

	private void createDetailPanelForDriverPrinter() {

		// The inputs are created from the attribute metadata of the Prn_Printer object, so each
		// field's component type follows its attribute.
		Obj obj = getIwd().getObjByName("Prn_Printer");

		paraLeftMargin = createParaForInput(obj.getAttrByName("LeftMargin"));
		paraWidthMargin = createParaForInput(obj.getAttrByName("PaperWidth"));
		paraTopMargin = createParaForInput(obj.getAttrByName("TopMargin"));
		paraBottomMargin = createParaForInput(obj
				.getAttrByName("BottomMargin"));
		paraHeightMargin = createParaForInput(obj.getAttrByName("PaperHigh"));
		paraRightMargin = createParaForInput(obj.getAttrByName("RightMargin"));

		List<ParaForInputBase> paras = new Vector<ParaForInputBase>();
		paras.add(paraLeftMargin);
		paras.add(paraWidthMargin);
		paras.add(paraTopMargin);
		paras.add(paraBottomMargin);
		paras.add(paraHeightMargin);
		paras.add(paraRightMargin);

		for (ParaForInputBase para : paras) {
			JComponent componet = para.getComponent();

			// Only text fields, combo boxes and check boxes are hooked; any other component kind
			// will not enable Save and Cancel when edited.
			if (componet instanceof JTextField) {
				((JTextField) componet).getDocument().addDocumentListener(
						new DocumentListener() {
							public void removeUpdate(DocumentEvent event) {
								setBtnStatusToEdit(true);
							}

							public void insertUpdate(DocumentEvent event) {
								setBtnStatusToEdit(true);
							}

							public void changedUpdate(DocumentEvent event) {
								setBtnStatusToEdit(true);
							}
						});
			} else if (componet instanceof JComboBox) {
				((JComboBox) componet).addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent event) {
						setBtnStatusToEdit(true);
					}
				});
			} else if (componet instanceof JCheckBox) {
				((JCheckBox) componet).addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent event) {
						setBtnStatusToEdit(true);
					}
				});
			}
		}

		for (ParaForInputBase paraForInputBase : paras) {
			// Labels share a width of 75 so the paired fields line up in columns.
			fixSize(paraForInputBase.getLabel(), new Dimension(75,
					ParaForInputBase.fixSizeForComponent.height));
		}

		PanelBuilder pb = new PanelBuilder();

		// Layout rows: width and height, a blank line, left and right, then top and bottom
		// margins.
		pb.add(paraWidthMargin.getContentPanel());
		pb.add(paraHeightMargin.getContentPanel());
		pb.addHorizontalGlue();

		pb.addBlankLn();

		pb.add(paraLeftMargin.getContentPanel());
		pb.addLn(paraRightMargin.getContentPanel());

		pb.add(paraTopMargin.getContentPanel());
		pb.addLn(paraBottomMargin.getContentPanel());

		pb.addVerticalGlue();

		panelForDriverPrinter = new JPanel();
		pb.doLayout(panelForDriverPrinter);
	}

	private JPanel panelForComPrinter;
	private ParaForInputBase paraBarnd;
	private ParaForInputBase paraBaudRate;
	private ParaForInputBase paraBeep;
	private ParaForInputBase paraBlankLines;

	private void createDetailPanelForComPrinter() {

		Obj obj = getIwd().getObjByName("Prn_Printer");

		paraBarnd = createParaForInput(obj.getAttrByName("Brand"));
		paraBaudRate = createParaForInput(obj.getAttrByName("BaudRate"));
		paraBeep = createParaForInput(obj.getAttrByName("Beep"));
		// Same metadata-driven creation as the driver form, for the four port settings.
		paraBlankLines = createParaForInput(obj.getAttrByName("BlankLineNum"));

		List<ParaForInputBase> paras = new Vector<ParaForInputBase>();
		paras.add(paraBarnd);
		paras.add(paraBaudRate);
		paras.add(paraBeep);
		paras.add(paraBlankLines);

		for (ParaForInputBase para : paras) {
			JComponent componet = para.getComponent();

			if (componet instanceof JTextField) {
				((JTextField) componet).getDocument().addDocumentListener(
						new DocumentListener() {
							public void removeUpdate(DocumentEvent event) {
								setBtnStatusToEdit(true);
							}

							public void insertUpdate(DocumentEvent event) {
								setBtnStatusToEdit(true);
							}

							public void changedUpdate(DocumentEvent event) {
								setBtnStatusToEdit(true);
							}
						});
			} else if (componet instanceof JComboBox) {
				((JComboBox) componet).addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent event) {
						setBtnStatusToEdit(true);
					}
				});
			} else if (componet instanceof JCheckBox) {
				((JCheckBox) componet).addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent event) {
						setBtnStatusToEdit(true);
					}
				});
			}
		}

		fixSize(paraBarnd.getLabel(), new Dimension(30,
				ParaForInputBase.fixSizeForComponent.height));
		fixSize(paraBarnd.getComponent(), new Dimension(120,
				ParaForInputBase.fixSizeForComponent.height));
		fixSize(paraBeep.getLabel(), new Dimension(80,
				ParaForInputBase.fixSizeForComponent.height));
		// The beep check box gets a square size equal to the standard field height.
		fixSize(paraBeep.getComponent(), new Dimension(
				ParaForInputBase.fixSizeForComponent.height,
				ParaForInputBase.fixSizeForComponent.height));
		fixSize(paraBlankLines.getLabel(), new Dimension(80,
				ParaForInputBase.fixSizeForComponent.height));

		PanelBuilder pb = new PanelBuilder();

		pb.add(paraBarnd.getContentPanel());
		pb.add(paraBaudRate.getContentPanel());
		pb.addHorizontalGlue();

		pb.addBlankLn();

		pb.addLn(paraBlankLines.getContentPanel());
		pb.addLn(paraBeep.getContentPanel());

		pb.addVerticalGlue();

		panelForComPrinter = new JPanel();
		pb.doLayout(panelForComPrinter);

		// XP_ brands default to 19200 baud, all others to 9600
		((JComboBox) paraBarnd.getComponent())
				.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent event) {
						// Item listeners run for both the deselected old brand and the selected
						// new one. The selection event comes second, so the baud rate ends up
						// following the new brand.
						String brand = (String) event.getItem();
						if (brand.startsWith("XP_")) {
							paraBaudRate.setValue(19200);
						} else {
							paraBaudRate.setValue(9600);
						}
					}
				});
	}

	private JPanel crtIpPane() {
		// The IP input is built once; the pane around it and its two buttons are rebuilt on every
		// call.
		if (paraIp == null) {
			Attr attr = new Attr();
			attr.setDspName(getMessage("DspPrn_PrinterDlg.IPAdd"));
			attr.setDataType(Attr.DataType.IP);

			paraIp = (ParaForInputIp) createParaForInput(attr);
		}

		// The IP is loaded before the listener is attached below, so loading it does not enable
		// the buttons.
		if (curPrinter != null) {
			paraIp.setValue(curPrinter.getPhysicsName());
		}

		// These local buttons hide the fields of the same name. They belong only to this pane, and
		// setBtnStatusToEdit never touches them.
		JButton btnSave = new JButton(new SaveIPAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		btnSave.setEnabled(false);

		JButton btnCancel = new JButton(new CancelAction());
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		btnCancel.setEnabled(false);

		fixSize(paraIp.getLabel(), new Dimension(40, 20));
		fixSize(paraIp.getComponent(), new Dimension(140, 20));

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 0), 0, 0));
		pb.add(paraIp.getContentPanel());
		pb.add(btnSave);
		pb.add(btnCancel);
		pb.addHorizontalGlue();

		JPanel ipPane = new JPanel();
		ipPane.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(ipPane);

		DocumentListener docList = new DocumentListener() {
			private void setEnable() {
				// Turns both buttons on at the first edit; later edits leave them on until the
				// pane is rebuilt.
				if (!btnSave.isEnabled()) {
					btnSave.setEnabled(true);
				}

				if (!btnCancel.isEnabled()) {
					btnCancel.setEnabled(true);
				}
			}

			public void removeUpdate(DocumentEvent event) {
				setEnable();
			}

			public void insertUpdate(DocumentEvent event) {
				setEnable();
			}

			public void changedUpdate(DocumentEvent event) {
				setEnable();
			}
		};

		JIpAddressField ipTf = (JIpAddressField) paraIp.getComponent();
		for (JTextField field : ipTf.getTxts()) {
			// The listener from the previous pane is detached first. Otherwise listeners would
			// pile up and keep enabling buttons of panes no longer shown.
			if (ipDocListener != null) {
				field.getDocument().removeDocumentListener(ipDocListener);
			}
			field.getDocument().addDocumentListener(docList);
		}
		ipDocListener = docList;

		return ipPane;
	}

	// Doubles single quotes so a value can be embedded in a quoted SQL literal
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	private String isExistPhysicsName(Prn_Printer printer, String physicsName) {
		// Looks for a printer of the same type on the same workstation already using this physical
		// name. Callers treat a null result as the name being free.
		Integer wsPid = printer.getWorkStation().getPID();
		PrinterType prnType = printer.getType();

		String sql = "";
		sql += "SELECT [Name] FROM Prn_Printer  \n";
		// For example, workstation 5 and name COM3 give WHERE ... WorkStation = 5 AND PhysicsName
		// = 'COM3'.
		sql += String.format(
				"WHERE Type = '%s' AND WorkStation = %d AND PhysicsName = '%s'\n",
				prnType.toString(), wsPid, escapeSql(physicsName));

		return (String) executeSqlRetObj(sql);
	}

	private boolean updatePhysicsName(String newName) {
		// Writes only the physical name of curPrinter's row, matched by its PID; callers ignore
		// the returned flag.
		String sql = "UPDATE Prn_Printer\n";
		sql += String.format("SET PhysicsName = '%s'\n", escapeSql(newName));
		sql += String.format("WHERE PID = %d\n", curPrinter.getPID());

		return executeUpdateSql(sql);
	}

	private List<String> getAllPortPrinter(String suffStr) {
		List<String> ret = new Vector<String>();
		// The argument goes before the number, so "USB" yields USB1 through USB32, 32 names in
		// all.
		for (int i = 1; i <= 32; i++) {
			ret.add(suffStr + i);
		}

		return ret;
	}

	private void setBtnStatusToEdit(Boolean editing) {
		// Save and Cancel are always switched together.
		btnSave.setEnabled(editing);
		btnCancel.setEnabled(editing);
	}

	private class ToLeftAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {

			if (curPrinter == null) {
				return;
			}

			saveOperation();
		}

		/**
		 * Assigns the highlighted candidate as the printer's physical name. If nothing is
		 * highlighted, nothing is written, but the panel is still refreshed.
		 */
		private void saveOperation() {
			new SwingWorker<Void, Void>() {
				String newName;
				String prnUsedPhy;

				protected Void doInBackground() throws Exception {
					try {
						final int optionalIdx = optionalList
								.getSelectedIndex();
						if (optionalIdx == -1) {
							return null;
						}

						newName = (String) optionalModel.get(optionalIdx);

						// When another printer already uses the name, the worker stops without
						// writing, and done() reports the clash instead of refreshing.
						prnUsedPhy = isExistPhysicsName(curPrinter, newName);
						if (prnUsedPhy != null) {
							return null;
						}

						updatePhysicsName(newName);
					} catch (Exception e) {
						// Failures are only logged; prnUsedPhy stays null, so done() still
						// refreshes the panel.
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					return null;
				}

				protected void done() {

					if (prnUsedPhy != null) {
						// The message gets the requested name and the name of the printer already
						// using it.
						String tips = getMessageSource().getMessage(
								"DspPrn_PrinterDlg.existPhysic",
								new String[] { newName, prnUsedPhy });
						JOptionPane.showMessageDialog(owner, tips);
						return;
					}

					refreshPrinterTypePanel();
				}
			}.execute();
		}
	}

	private class ToRightAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			if (curPrinter == null) {
				return;
			}
			
			saveOperation(curPrinter);
		}
		
		/**
		 * Clears the physical name by setting it to an empty string on the printer object and
		 * saving it through the inherited saveOrUpdate.
		 */
		private void saveOperation(final Prn_Printer printer) {
			new SwingWorker<Void, Void>() {
				protected Void doInBackground() throws Exception {

					printer.setPhysicsName("");
					saveOrUpdate(printer);

					return null;
				}

				protected void done() {					
					try {
						get();
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					refreshPrinterTypePanel();
				}
			}.execute();
		}
	}

	private class SaveAction extends AbstractAction {
		public SaveAction() {
			super(getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent event) {
			if (curPrinter == null) {
				return;
			}

			saveOperation();
		}

		private void saveOperation() {
			new SwingWorker<Void, Void>() {
				protected Void doInBackground() throws Exception {

					// LPT, NET and USB printers share one update; Com adds the baud rate, and
					// Driver writes margins instead.
					switch (curPrinter.getType()) {
					case Com:
						this.saveCom();
						break;
					case OPOS_LPT:
						this.saveOPOS_PLT();
						break;
					case OPOS_NET:
						this.saveOPOS_PLT();
						break;
					case OPOS_USB:
						this.saveOPOS_PLT();
						break;
					case Driver:
						this.saveDriver();
						break;
					default:
						break;
					}

					return null;
				}

				protected void done() {
					try {
						get();
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					refreshPrinterTypePanel();
				}

				private void saveCom() {
					// Builds one UPDATE for the port fields of curPrinter's row. For example, no
					// brand, beep on and 0 blank lines give Brand = NULL, Beep = 1 and
					// BlankLineNum = 7.
					String sql = "UPDATE Prn_Printer\n";
					sql += String.format("SET BaudRate = %s\n",
							paraBaudRate.getValue());
					if (paraBarnd.getValue() == null) {
						sql += "    ,Brand = NULL\n";
					} else {
						sql += String.format("    ,Brand = '%s'\n",
								escapeSql(String.valueOf(paraBarnd.getValue())));
					}

					Boolean beep = (Boolean) paraBeep.getValue();
					// An unset beep value is stored as off (0).
					if (beep == null || !beep) {
						sql += "    ,Beep = 0\n";
					} else {
						sql += "    ,Beep = 1\n";
					}

					Integer blankLineNum = (Integer) paraBlankLines.getValue();

					// Matches the display default: a missing or non-positive count is stored as 7.
					if (blankLineNum == null || blankLineNum <= 0) {
						blankLineNum = 7;
					}

					sql += String.format("    ,BlankLineNum = %d\n",
							blankLineNum);
					sql += String.format("WHERE PID = %d\n",
							curPrinter.getPID());

					executeUpdateSql(sql);
				}

				private void saveDriver() {
					// Empty margin fields are stored as 0 through getValue; for example, a blank
					// left margin writes LeftMargin = 0.
					BigDecimal leftMargin = getValue(paraLeftMargin.getValue());
					BigDecimal paperWidth = getValue(paraWidthMargin.getValue());
					BigDecimal topMargin = getValue(paraTopMargin.getValue());
					BigDecimal bottomMargin = getValue(paraBottomMargin
							.getValue());

					BigDecimal heightMargin = getValue(paraHeightMargin
							.getValue());
					BigDecimal rightMargin = getValue(paraRightMargin.getValue());

					String sql = "UPDATE Prn_Printer\n";
					sql += String.format("SET LeftMargin = %s\n",
							leftMargin.toString());
					sql += String.format("    ,PaperWidth = %s\n",
							paperWidth.toString());
					sql += String.format("    ,TopMargin = %s\n",
							topMargin.toString());
					sql += String.format("    ,BottomMargin = %s\n",
							bottomMargin.toString());
					sql += String.format("    ,PaperHigh = %s\n",
							heightMargin.toString());
					sql += String.format("    ,RightMargin = %s\n",
							rightMargin.toString());
					sql += String.format("WHERE PID = %d\n",
							curPrinter.getPID());

					executeUpdateSql(sql);
				}

				private void saveOPOS_PLT() {
					// Without a baud rate column, Brand opens the SET clause here, unlike in
					// saveCom, where it follows BaudRate with a comma.
					String sql = "UPDATE Prn_Printer\n";

					if (paraBarnd.getValue() == null) {
						sql += "    SET Brand = NULL\n";
					} else {
						sql += String.format("    SET Brand = '%s'\n",
								escapeSql(String.valueOf(paraBarnd.getValue())));
					}

					Boolean beep = (Boolean) paraBeep.getValue();
					if (beep == null || !beep) {
						sql += "    ,Beep = 0\n";
					} else {
						sql += "    ,Beep = 1\n";
					}

					Integer blankLineNum = (Integer) paraBlankLines.getValue();

					if (blankLineNum == null || blankLineNum <= 0) {
						blankLineNum = 7;
					}

					sql += String.format("    ,BlankLineNum = %d\n",
							blankLineNum);
					sql += String.format("WHERE PID = %d\n",
							curPrinter.getPID());

					executeUpdateSql(sql);
				}

				private BigDecimal getValue(Object b) {
					// A null value becomes zero; any other value is cast directly to BigDecimal.
					if (b == null) {
						return BigDecimal.ZERO;
					}

					return (BigDecimal) b;
				}
			}.execute();
		}
	}

	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getMessage("QuXiao"));
		}

		public void actionPerformed(ActionEvent event) {
			// Discards edits by reloading the selected row into the fields, which also disables
			// the buttons again.
			refreshPrinterTypePanel();
		}
	}

	private class SaveIPAction extends AbstractAction {
		public SaveIPAction() {
			super(getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent event) {
			if (curPrinter == null) {
				return;
			}

			saveOperation();
		}

		/**
		 * Same flow as the left arrow, but the new physical name comes from the IP field instead
		 * of the candidate list.
		 */
		private void saveOperation() {
			new SwingWorker<Void, Void>() {
				String newName;
				String prnUsedPhy;

				protected Void doInBackground() throws Exception {
					try {
						// A null IP value throws here inside the try. The error is logged, and
						// done() still refreshes the panel.
						newName = paraIp.getValue().toString();

						prnUsedPhy = isExistPhysicsName(curPrinter, newName);
						if (prnUsedPhy != null) {
							return null;
						}

						updatePhysicsName(newName);
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					return null;
				}

				protected void done() {

					if (prnUsedPhy != null) {
						String tips = getMessageSource().getMessage(
								"DspPrn_PrinterDlg.existPhysic",
								new String[] { newName, prnUsedPhy });
						JOptionPane.showMessageDialog(owner, tips);
						return;
					}

					refreshPrinterTypePanel();
				}
			}.execute();
		}
	}

}
