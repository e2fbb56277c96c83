package com.bralarel.framework.guiUtil;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that takes typed or pasted text only when the whole resulting text still
 * matches the pattern; deleting is always allowed. Without a pattern it takes amounts: digits, an
 * optional point and up to two decimals. setText removes the old text first, so text that does not
 * match leaves the field empty.
 */
public class PatternConsoleDocument extends PlainDocument {

	public PatternConsoleDocument() {
		this("^\\d*\\.?\\d{0,2}$");
	}

	public PatternConsoleDocument(String regex) {
		pattern = Pattern.compile(regex);
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		String cur = getText(0, getLength());
		String next = cur.substring(0, offs) + str + cur.substring(offs);
		if (pattern.matcher(next).matches()) {
			super.insertString(offs, str, a);
		}
	}

	private final Pattern pattern;
}
