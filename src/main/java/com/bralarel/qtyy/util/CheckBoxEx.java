/*
 * Shows a checkable button whose left-hand image switches between a selected and an unselected
 * icon. The caller's action only supplies the label text and receives the click. The inner
 * RefAction flips the shared selected flag, redraws the icon through reflash, and then forwards
 * the event.
 */
package com.bralarel.qtyy.util;

import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class CheckBoxEx extends JImagePane {
	/**
	 * The temporary JButton exists only to read the text that Swing derives from the action; the
	 * visible button runs RefAction instead.
	 */
	public CheckBoxEx(AbstractAction abction,String imagePath)
	{
		setOpaque(false);
		setBackgroundImage(imagePath, "Scaled");
		this.actionInBtn=abction;
		JButton btnTmp= new JButton(abction);
		String text=btnTmp.getText();
		btn=new ButtonWrapper(new RefAction());
		btn.setText(text);
		image=new JImagePane();
		image.setOpaque(false);
		// Keeps the icon column 60 pixels wide; the BorderLayout gap adds 10 pixels between the
		// icon and the button.
		PopDlgBase.fixSize(image, new Dimension(60, 0));
		setLayout(new BorderLayout(10,0));
		add(btn,BorderLayout.CENTER);
		add(image,BorderLayout.WEST);
		reflash();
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
		// Unboxes the flag, so passing null to setSelected makes this throw.
		if(selected)
		{
			image.setBackgroundImage(selectedBtnBg);
		}else
		{
			image.setBackgroundImage(unselectBtnBg);
		}
	}
	private class RefAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e) {
			// The state flips before the caller's action runs, so getSelected inside that action
			// already returns the new value.
			selected=!selected;
			reflash();
			actionInBtn.actionPerformed(e);
		}	
	}

	/**
	 * Starts as selected, so a new box shows the selected icon.
	 */
	private Boolean selected=true;
	private ButtonWrapper btn;
	private JImagePane image;
	private AbstractAction actionInBtn;
	 private static final String unselectBtnBg=PopDlgBase.getImgPath("Icon/16-16/", "unselecte.png"); 
	 private static final String selectedBtnBg=PopDlgBase.getImgPath("Icon/16-16/", "selected.png"); 
}
