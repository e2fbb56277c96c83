/*
 * Editor for the SMS template of the message type a subclass names through getMsgStyleType.
 * reflash loads the style row and its content lines into the shared style and lines fields, and
 * the header controls and the table show and edit them. fillStyle, saveStyle, getStylePID and
 * setLineOfStyle copy the header back into style, persist it, and tie lines to it for storage.
 */
package com.bralarel.client.sms.msgStyle;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.StyleLinesManageBase;
import com.bralarel.framework.beans.PrintBillItemType;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.beans.Sms_MsgContent;
import com.bralarel.framework.beans.Sms_MsgStyle;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.hibernate.Session;

/**
 * The SMS template of one message type (getMsgStyleType), as SmsMsgMaker reads it: the
 * Sms_MsgStyle row (name, whether the type is sent, data source SQL) and its Sms_MsgContent
 * lines, joined in ID order into the message text.
 */
public abstract class MsgStyleManageBase extends StyleLinesManageBase<Sms_MsgContent> {

	public abstract SmsMsgType getMsgStyleType();

	@Override
	public void init() {
		// The model must exist before reflash fires table updates; reflash checks it for null so
		// it can run before init.
		tableModel = new LineModel();
		table = new CommonTable(tableModel);
		// Column 1 holds ContentType, so its editor offers every PrintBillItemType value; column
		// 2, PrintContent, gets width 300.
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

		JPanel btns = createLineBtns();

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
		// The lookup key is the enum value as text, which matches the ID that a new template gets
		// below.
		style = (Sms_MsgStyle) loadBean("Sms_MsgStyle", "WHERE Type = ?", String.valueOf(getMsgStyleType()));
		lines = new Vector<Sms_MsgContent>();
		if (style == null) {
			style = new Sms_MsgStyle();
			style.setType(getMsgStyleType());
			// The new row has no PID, so saveStyle inserts it instead of updating.
			style.setID(getMsgStyleType().toString());
			style.setName(SmsMsgType.convertToString(getMsgStyleType(), getIwd()));
			style.setNeedSend(false);
		} else {
			// Lines are loaded only for a stored style, because they are matched on its PID and a
			// new style has none.
			lines.addAll(loadBeans("Sms_MsgContent", "where style = ? order by ID asc", new Object[] { style.getPID() }));
		}
		tfName.setText(style.getName());
		// Boolean.TRUE.equals leaves the box unchecked when NeedSend is null.
		cbNeedSend.setSelected(Boolean.TRUE.equals(style.getNeedSend()));
		taSource.setText(style.getSourceString());
		if (tableModel != null)
			tableModel.fireTableDataChanged();
	}

	protected List<Sms_MsgContent> getLines() {
		return lines;
	}

	protected Sms_MsgContent newLine() {
		Sms_MsgContent line = new Sms_MsgContent();
		// A new line starts with the first PrintBillItemType constant, so the combo editor has a
		// value to show.
		line.setContentType(PrintBillItemType.values()[0]);
		return line;
	}

	protected void fillStyle() {
		style.setName(tfName.getText());
		style.setNeedSend(cbNeedSend.isSelected());
		style.setSourceString(taSource.getText());
	}

	protected void saveStyle(Session session) {
		// A null PID means the style came from the defaults in reflash and was never stored. A
		// stored row is updated with plain SQL that sets only Name, NeedSend and SourceString,
		// leaving Type and ID untouched.
		if (style.getPID() == null) {
			session.save(style);
		} else {
			session.createSQLQuery("UPDATE Sms_MsgStyle SET Name = ?, NeedSend = ?, SourceString = ? WHERE PID = ?")
					.setParameter(0, style.getName()).setParameter(1, style.getNeedSend())
					.setParameter(2, style.getSourceString()).setParameter(3, style.getPID()).executeUpdate();
		}
	}

	protected String getLineTable() {
		return "Sms_MsgContent";
	}

	protected Integer getStylePID() {
		return style.getPID();
	}

	protected void setLineOfStyle(Sms_MsgContent line, String id) {
		// Clearing PID detaches the line from any stored row; the line is then tied to this style
		// under the given id.
		line.setPID(null);
		line.setID(id);
		line.setStyle(style);
	}

	private class LineModel extends LinesModel {
		LineModel() {
			// The column order here must match the switch cases in getValueAt and setValueAt,
			// which map columns 0 to 3.
			super("Sms_MsgContent", "Name", "ContentType", "PrintContent", "Condition");
		}

		public Object getValueAt(int row, int col) {
			Sms_MsgContent l = lines.get(row);
			switch (col) {
			case 0: return l.getName();
			case 1: return l.getContentType();
			case 2: return l.getPrintContent();
			// Any column index past 2 maps to Condition.
			default: return l.getCondition();
			}
		}

		public void setValueAt(Object v, int row, int col) {
			Sms_MsgContent l = lines.get(row);
			switch (col) {
			case 0: l.setName((String) v); break;
			// The cast relies on column 1's combo editor, which only offers PrintBillItemType
			// values.
			case 1: l.setContentType((PrintBillItemType) v); break;
			case 2: l.setPrintContent((String) v); break;
			default: l.setCondition((String) v);
			}
		}
	}

	protected Sms_MsgStyle style;
	protected List<Sms_MsgContent> lines = new Vector<Sms_MsgContent>();
	private JTextField tfName = new JTextField(20);
	private JCheckBox cbNeedSend = new JCheckBox();
	private JTextArea taSource = new JTextArea(4, 60);
}
