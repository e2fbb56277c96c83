/*
 * Uses a label as a check box: its icon shows the selected state, and a click flips that state,
 * updates the icon, then triggers a button built from the given action. The action is reached only
 * through that button. The label shows the button's text in white.
 */
package com.bralarel.qtyy.util;

import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.com.ButtonWrapper;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

public class ICheckBox extends JLabel {
	public ICheckBox(AbstractAction abction)
	{
		final ButtonWrapper executeBtn=new ButtonWrapper(abction);
		String text=executeBtn.getText();
		setText(text);
		setForeground(Color.white);
		// Runs before the listener is added, so the first icon reflects the initial true value.
		reflash();
		addMouseListener(new MouseAdapter(){
	
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				selected=!selected;
				reflash();
				// Runs after the toggle, so the action sees the new state through getSelected.
				executeBtn.doClick();
			}

			
		});
	}
	
	public void setSelected(Boolean selected)
	{
		this.selected=selected;
		reflash();
	}
	
	public Boolean getSelected()
	{
		return selected;
	}
	private void reflash()
	{
		// A null flag here throws on unboxing.
		if(selected)	
			setIcon(ImageManager.getImgIcon(selectedBtnBg));
		else			
			setIcon(ImageManager.getImgIcon(unselectBtnBg));
	}
	
	private Boolean selected=true;

	 public static final String unselectBtnBg="checkbox_icon/unselect2.png"; 
	 public static final String selectedBtnBg="checkbox_icon/selected2.png"; 
	 
}
