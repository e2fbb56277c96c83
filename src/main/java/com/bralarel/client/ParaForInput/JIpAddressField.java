/*
 * Shows four text fields separated by dot labels in one seven-cell row; SegmentFilter keeps each
 * field to a number from 0 to 255. Key listeners move focus to the next field when '.' is typed or
 * once three digits are in. getIp joins the four numbers, setIp splits a dotted string back into
 * them, and setEnabled applies to all four fields.
 */
package com.bralarel.client.ParaForInput;

import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * IP地址输入框: 四段数字(0-255), 输入"."或满三位时跳到下一段
 */
public class JIpAddressField extends JPanel {
	private final JTextField[] txts = new JTextField[4];

	public JIpAddressField() {
		// Seven cells hold the four fields and the three dot labels.
		setLayout(new GridLayout(1, 7));
		for (int i = 0; i < 4; i++) {
			final int idx = i;
			txts[i] = new JTextField();
			txts[i].setHorizontalAlignment(SwingConstants.CENTER);
			((AbstractDocument) txts[i].getDocument()).setDocumentFilter(new SegmentFilter());
			txts[i].addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					// SegmentFilter rejects the '.' itself, so only the focus moves. The last
					// field has no next field and ignores it.
					if (e.getKeyChar() == '.' && idx < 3) {
						txts[idx + 1].requestFocus();
						txts[idx + 1].selectAll();
					}
				}

				@Override
				public void keyReleased(KeyEvent e) {
					// This runs on key release, after the digit is in the document. Typing "192"
					// moves to the next field on the "2", and selectAll lets the next digits
					// replace that field's old text.
					if (Character.isDigit(e.getKeyChar()) && txts[idx].getText().length() == 3 && idx < 3) {
						txts[idx + 1].requestFocus();
						txts[idx + 1].selectAll();
					}
				}
			});
			add(txts[i]);
			if (i < 3) {
				add(new JLabel(".", SwingConstants.CENTER));
			}
		}
	}

	public JTextField[] getTxts() {
		return txts;
	}

	/* 四段都有值时为 a.b.c.d, 否则为null */
	public String getIp() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			String s = txts[i].getText().trim();
			if (s.length() == 0) {
				return null;
			}
			// parseInt drops leading zeros: a field holding "010" gives 10.
			sb.append(i == 0 ? "" : ".").append(Integer.parseInt(s));
		}
		return sb.toString();
	}

	public void setIp(String ip) {
		// Anything other than exactly four dot-separated parts clears every field, so "10.0.0"
		// gives four empty fields. Each part still passes through SegmentFilter, so a part such as
		// "300" is rejected.
		String[] parts = ip == null ? new String[0] : ip.trim().split("\\.");
		for (int i = 0; i < 4; i++) {
			txts[i].setText(parts.length == 4 ? parts[i] : "");
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (JTextField t : txts) {
			t.setEnabled(enabled);
		}
	}

	/* 每段只接受数字, 且不超过255 */
	private static class SegmentFilter extends DocumentFilter {
		@Override
		public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
				throws BadLocationException {
			// Insertions go through replace with length 0, so typing and pasting follow the same
			// rule.
			replace(fb, offset, 0, string, attr);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
				throws BadLocationException {
			String old = fb.getDocument().getText(0, fb.getDocument().getLength());
			String s = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
			// The check runs on the text as it would be after the change. A field holding "25"
			// accepts "5" (255) but rejects "6" (256). Empty text is allowed so a field can be
			// cleared.
			if (s.length() == 0 || (s.matches("\\d{1,3}") && Integer.parseInt(s) <= 255)) {
				super.replace(fb, offset, length, text, attrs);
			}
		}
	}
}
