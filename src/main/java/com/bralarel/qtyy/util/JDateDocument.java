package com.bralarel.qtyy.util;

import java.text.SimpleDateFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Document of a DateChooser: takes text only while it still fits the date pattern, a digit
 * where the pattern has a letter and the pattern's own character (e.g. '-') elsewhere, and no
 * longer than the pattern.
 */
public class JDateDocument extends PlainDocument {

	public JDateDocument(JTextComponent textComponent, SimpleDateFormat sdf) {
		this.pattern = sdf.toPattern();
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) return;
		String cur = getText(0, getLength());
		String next = cur.substring(0, offs) + str + cur.substring(offs);
		if (next.length() > pattern.length()) return;
		for (int i = 0; i < next.length(); i++) {
			char p = pattern.charAt(i);
			char c = next.charAt(i);
			if (Character.isLetter(p) ? !Character.isDigit(c) : c != p) return;
		}
		super.insertString(offs, str, a);
	}

	private String pattern;
}
