package com.bralarel.client.sms.msgStyle;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.PrintBillItemType;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.beans.Sms_MsgContent;
import com.bralarel.framework.beans.Sms_MsgStyle;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import org.hibernate.Session;

/**
 * The SMS template of one message type (getMsgStyleType), as SmsMsgMaker reads it: the
 * Sms_MsgStyle row (name, whether the type is sent, data source SQL) and its Sms_MsgContent
 * lines, joined in ID order into the message text.
 */
public abstract class MsgStyleManageBase extends FunctionItemBase {

	public abstract SmsMsgType getMsgStyleType();

	@Override
	public void init() {
		tableModel = new LineModel();
		table = new CommonTable(tableModel);
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(PrintBillItemType.values())));
		table.setColWidth(2, 300);

		PanelBuilder pb = new PanelBuilder();
		pb.add(new JLabel(getMessage("MsgStyleManageBase.mc")));
		// 固定尺寸: 放不下首选尺寸时GridBagLayout退到最小尺寸, 文本框只剩几个像素宽
		fixSize(tfName, new Dimension(200, 22));
		pb.add(tfName);
		cbNeedSend.setText(getMessage("MsgStyleManageBase.fs"));
		pb.addLn(cbNeedSend);
		pb.add(new JLabel(getMessage("MsgStyleManageBase.sjy")));
		JScrollPane spSource = new JScrollPane(taSource);
		fixSize(spSource, new Dimension(600, 80));
		pb.addLn(spSource);
		JPanel head = new JPanel();
		pb.doLayout(head);

		pb = new PanelBuilder();
		pb.addHorizontalGlue();
		pb.add(new JButton(new AddLineAction()));
		pb.add(new JButton(new DelLineAction()));
		pb.add(new JButton(new SaveAction()));
		JPanel btns = new JPanel();
		pb.doLayout(btns);

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(head, BorderLayout.NORTH);
		contentPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		contentPanel.add(btns, BorderLayout.SOUTH);
	}

	@Override
	public String getQXKey() {
		return "duanXinMK";
	}

	/** Loads the stored template of the type; a type without one starts an empty, unsent template. */
	@Override
	public void reflash() {
		style = (Sms_MsgStyle) loadBean("Sms_MsgStyle", "WHERE Type = ?", String.valueOf(getMsgStyleType()));
		lines = new Vector<Sms_MsgContent>();
		if (style == null) {
			style = new Sms_MsgStyle();
			style.setType(getMsgStyleType());
			style.setID(getMsgStyleType().toString());
			style.setName(SmsMsgType.convertToString(getMsgStyleType(), getIwd()));
			style.setNeedSend(false);
		} else {
			lines.addAll(loadBeans("Sms_MsgContent", "where style = ? order by ID asc", new Object[] { style.getPID() }));
		}
		tfName.setText(style.getName());
		cbNeedSend.setSelected(Boolean.TRUE.equals(style.getNeedSend()));
		taSource.setText(style.getSourceString());
		if (tableModel != null)
			tableModel.fireTableDataChanged();
	}

	/** Stores the template and replaces its lines by the edited ones (IDs 001, 002, … in table order). */
	public Boolean save() {
		if (table != null && table.isEditing())
			table.getCellEditor().stopCellEditing();
		style.setName(tfName.getText());
		style.setNeedSend(cbNeedSend.isSelected());
		style.setSourceString(taSource.getText());
		Session session = getSessionFactory().openSession();
		session.beginTransaction();
		try {
			if (style.getPID() == null) {
				session.save(style);
			} else {
				session.createSQLQuery("UPDATE Sms_MsgStyle SET Name = ?, NeedSend = ?, SourceString = ? WHERE PID = ?")
						.setParameter(0, style.getName()).setParameter(1, style.getNeedSend())
						.setParameter(2, style.getSourceString()).setParameter(3, style.getPID()).executeUpdate();
			}
			session.createSQLQuery("DELETE FROM Sms_MsgContent WHERE Style = ?").setInteger(0, style.getPID())
					.executeUpdate();
			for (int i = 0; i < lines.size(); i++) {
				Sms_MsgContent line = lines.get(i);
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

	private class AddLineAction extends AbstractAction {
		AddLineAction() {
			super(getMessage("TianJia"));
		}

		public void actionPerformed(ActionEvent e) {
			Sms_MsgContent line = new Sms_MsgContent();
			line.setContentType(PrintBillItemType.values()[0]);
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

	private class LineModel extends AbstractTableModel {
		private final String[] attrs = { "Name", "ContentType", "PrintContent", "Condition" };

		public int getColumnCount() {
			return attrs.length;
		}

		public String getColumnName(int col) {
			return getIwd().getObjByName("Sms_MsgContent").getAttrByName(attrs[col]).getDspName();
		}

		public int getRowCount() {
			return lines.size();
		}

		public boolean isCellEditable(int row, int col) {
			return true;
		}

		public Object getValueAt(int row, int col) {
			Sms_MsgContent l = lines.get(row);
			switch (col) {
			case 0: return l.getName();
			case 1: return l.getContentType();
			case 2: return l.getPrintContent();
			default: return l.getCondition();
			}
		}

		public void setValueAt(Object v, int row, int col) {
			Sms_MsgContent l = lines.get(row);
			switch (col) {
			case 0: l.setName((String) v); break;
			case 1: l.setContentType((PrintBillItemType) v); break;
			case 2: l.setPrintContent((String) v); break;
			default: l.setCondition((String) v);
			}
		}
	}

	protected Sms_MsgStyle style;
	protected List<Sms_MsgContent> lines = new Vector<Sms_MsgContent>();
	private LineModel tableModel;
	private CommonTable table;
	private JTextField tfName = new JTextField(20);
	private JCheckBox cbNeedSend = new JCheckBox();
	private JTextArea taSource = new JTextArea(4, 60);
}
