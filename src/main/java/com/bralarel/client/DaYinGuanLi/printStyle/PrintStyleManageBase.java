package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.ComPrnFontSize;
import com.bralarel.framework.beans.PrintAlignment;
import com.bralarel.framework.beans.PrintBillItemType;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintStyle;
import com.bralarel.framework.beans.Prn_StyleContent;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import org.hibernate.Session;

/**
 * The print style of one bill type (getPrintStyleType): the Prn_PrintStyle row (name, copies,
 * data source SQL) and its Prn_StyleContent lines, printed in ID order. A second tab imports a
 * prepared style (.pkg from conf/ComPrnStyle/&lt;type&gt;/) through PrnComStylePanel.
 */
public abstract class PrintStyleManageBase extends FunctionItemBase {

	public abstract PrintBillType getPrintStyleType();

	@Override
	public void init() {
		tableModel = new LineModel();
		table = new CommonTable(tableModel);
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(PrintBillItemType.values())));
		table.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(new JComboBox(PrintAlignment.values())));
		table.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(new JComboBox(ComPrnFontSize.values())));
		table.setColWidth(2, 260);

		PanelBuilder pb = new PanelBuilder();
		pb.add(new JLabel(getMessage("PrintStyleManageBase.mc")));
		pb.add(tfName);
		pb.add(new JLabel(getMessage("PrintStyleManageBase.fs")));
		pb.addLn(tfPrnNum);
		pb.add(new JLabel(getMessage("PrintStyleManageBase.sjy")));
		pb.addLn(new JScrollPane(taSource));
		JPanel head = new JPanel();
		pb.doLayout(head);

		pb = new PanelBuilder();
		pb.addHorizontalGlue();
		pb.add(new JButton(new AddLineAction()));
		pb.add(new JButton(new DelLineAction()));
		pb.add(new JButton(new SaveAction()));
		JPanel btns = new JPanel();
		pb.doLayout(btns);

		JPanel stylePanel = new JPanel(new BorderLayout());
		stylePanel.add(head, BorderLayout.NORTH);
		stylePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		stylePanel.add(btns, BorderLayout.SOUTH);

		comStylePanel = new PrnComStylePanel(this);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(getMessage("PrintStyleManageBase.dqys"), stylePanel);
		tabs.addTab(getMessage("PrintStyleManageBase.cyys"), comStylePanel);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(tabs, BorderLayout.CENTER);
	}

	@Override
	public String getQXKey() {
		return "daYingGianLi";
	}

	/** Loads the stored style of the type; a type without one starts an empty style of its name. */
	@Override
	public void reflash() {
		style = (Prn_PrintStyle) loadBean("Prn_PrintStyle", "WHERE Type = ?", String.valueOf(getPrintStyleType()));
		lines = new Vector<Prn_StyleContent>();
		if (style == null) {
			style = new Prn_PrintStyle();
			style.setType(getPrintStyleType());
			style.setID(getPrintStyleType().toString());
			style.setName(PrintBillType.convertToString(getPrintStyleType(), getIwd()));
			style.setPrnNum(1);
		} else {
			lines.addAll(loadBeans("Prn_StyleContent", "where style = ? order by ID asc", new Object[] { style.getPID() }));
		}
		tfName.setText(style.getName());
		tfPrnNum.setText(String.valueOf(style.getPrnNum() == null ? 1 : style.getPrnNum()));
		taSource.setText(style.getSourceString());
		if (tableModel != null)
			tableModel.fireTableDataChanged();
		if (comStylePanel != null)
			comStylePanel.reflash();
	}

	/**
	 * Stores the style and replaces its lines by the edited ones in one transaction; the lines get
	 * IDs 001, 002, … in table order, the order they print in.
	 */
	public Boolean save() {
		if (table != null && table.isEditing())
			table.getCellEditor().stopCellEditing();
		style.setName(tfName.getText());
		style.setPrnNum(Integer.valueOf(tfPrnNum.getText().trim()));
		style.setSourceString(taSource.getText());
		Session session = getSessionFactory().openSession();
		session.beginTransaction();
		try {
			if (style.getPID() == null) {
				session.save(style);
			} else {
				session.createSQLQuery("UPDATE Prn_PrintStyle SET Name = ?, PrnNum = ?, SourceString = ? WHERE PID = ?")
						.setParameter(0, style.getName()).setParameter(1, style.getPrnNum())
						.setParameter(2, style.getSourceString()).setParameter(3, style.getPID()).executeUpdate();
			}
			session.createSQLQuery("DELETE FROM Prn_StyleContent WHERE Style = ?").setInteger(0, style.getPID())
					.executeUpdate();
			for (int i = 0; i < lines.size(); i++) {
				Prn_StyleContent line = lines.get(i);
				line.setPID(null);
				line.setID(String.format("%03d", i + 1));
				line.setStyle(style);
				session.save(line);
			}
			session.getTransaction().commit();
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			session.getTransaction().rollback();
			return false;
		} finally {
			session.close();
		}
	}

	/**
	 * Runs a style package (.pkg) as written by BaseDataBackup: statements up to each line ending in
	 * "END;" are one batch; blank lines and comments are skipped.
	 */
	public void importFile(File file) {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				String preLine = "";
				String line = null;
				while ((line = br.readLine()) != null) {
					line = line.trim();
					if (line.equals("") || line.startsWith("/*"))
						continue;
					preLine = String.format("%s\n%s", preLine, line);
					if (line.endsWith("END;")) {
						executeUpdateSql(preLine);
						preLine = "";
					}
				}
			} finally {
				br.close();
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}

	private class AddLineAction extends AbstractAction {
		AddLineAction() {
			super(getMessage("TianJia"));
		}

		public void actionPerformed(ActionEvent e) {
			Prn_StyleContent line = new Prn_StyleContent();
			line.setContentType(PrintBillItemType.values()[0]);
			line.setAlign(PrintAlignment.values()[0]);
			int idx = table.getSelectedRow() == -1 ? lines.size() : table.getSelectedRow() + 1;
			lines.add(idx, line);
			tableModel.fireTableDataChanged();
		}
	}

	private class DelLineAction extends AbstractAction {
		DelLineAction() {
			super(getMessage("ShanChu"));
		}

		public void actionPerformed(ActionEvent e) {
			int idx = table.getSelectedRow();
			if (idx == -1)
				return;
			lines.remove(idx);
			tableModel.fireTableDataChanged();
		}
	}

	private class SaveAction extends AbstractAction {
		SaveAction() {
			super(getMessage("BaoCun"));
		}

		public void actionPerformed(ActionEvent e) {
			if (save()) {
				reflash();
				JOptionPane.showMessageDialog(owner, getMessage("BaoCunChengGong"));
			} else
				JOptionPane.showMessageDialog(owner, getMessage("BaoCunShiBai"));
		}
	}

	/** The line attributes the print handlers read, one column each. */
	private class LineModel extends AbstractTableModel {
		private final String[] attrs = { "Name", "ContentType", "PrintContent", "Width", "Align", "FontName",
				"ComFontSize", "FontSize", "Bold", "Condition" };

		public int getColumnCount() {
			return attrs.length;
		}

		public String getColumnName(int col) {
			return getIwd().getObjByName("Prn_StyleContent").getAttrByName(attrs[col]).getDspName();
		}

		public Class<?> getColumnClass(int col) {
			return col == 8 ? Boolean.class : (col == 7 ? Integer.class : Object.class);
		}

		public int getRowCount() {
			return lines.size();
		}

		public boolean isCellEditable(int row, int col) {
			return true;
		}

		public Object getValueAt(int row, int col) {
			Prn_StyleContent l = lines.get(row);
			switch (col) {
			case 0: return l.getName();
			case 1: return l.getContentType();
			case 2: return l.getPrintContent();
			case 3: return l.getWidth();
			case 4: return l.getAlign();
			case 5: return l.getFontName();
			case 6: return l.getComFontSize();
			case 7: return l.getFontSize();
			case 8: return l.getBold();
			default: return l.getCondition();
			}
		}

		public void setValueAt(Object v, int row, int col) {
			Prn_StyleContent l = lines.get(row);
			switch (col) {
			case 0: l.setName((String) v); break;
			case 1: l.setContentType((PrintBillItemType) v); break;
			case 2: l.setPrintContent((String) v); break;
			case 3: l.setWidth((String) v); break;
			case 4: l.setAlign((PrintAlignment) v); break;
			case 5: l.setFontName((String) v); break;
			case 6: l.setComFontSize((ComPrnFontSize) v); break;
			case 7: l.setFontSize((Integer) v); break;
			case 8: l.setBold((Boolean) v); break;
			default: l.setCondition((String) v);
			}
		}
	}

	protected Prn_PrintStyle style;
	protected List<Prn_StyleContent> lines = new Vector<Prn_StyleContent>();
	private LineModel tableModel;
	private CommonTable table;
	private PrnComStylePanel comStylePanel;
	private JTextField tfName = new JTextField(20);
	private JTextField tfPrnNum = new JTextField(4);
	private JTextArea taSource = new JTextArea(4, 60);
}
