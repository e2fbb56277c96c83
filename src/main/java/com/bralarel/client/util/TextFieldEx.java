/*
 * A text field that reports no input method requests, so input method composition cannot be used
 * in it.
 */
package com.bralarel.client.util;

import java.awt.im.InputMethodRequests;

import javax.swing.JTextField;

public class TextFieldEx extends JTextField
{
	@Override
	public InputMethodRequests getInputMethodRequests()
	{
		/*
		 * 返回null，使本组件不支持输入法，不能在本框中输入中文和日文。
		 */
		return null;
	}
}
