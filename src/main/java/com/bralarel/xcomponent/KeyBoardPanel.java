/*
 * An on-screen numeric keypad that types into whichever JTextField was last passed to setCurTf.
 * Call init only after setShowDianBtn and setMessageSource, because it reads the flag to decide
 * whether to add a "." key and takes the clear key's caption from the message source. A digit or
 * "." key replaces the field's selection (or inserts at the caret), the clear key empties the
 * field, and each press gives focus back to the field.
 */
package com.bralarel.xcomponent;

import com.bralarel.client.util.TransparentPanel;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTextField;

public class KeyBoardPanel extends TransparentPanel
{
	private JTextField curTf;
	private boolean showDianBtn;

	private SpringMessageSourceSupport messageSource;// 消息源
	private Vector<JButton> btns;

	public void init()
	{
		btns = new Vector<JButton>();
		
		String str;		
		for (int c=0;c<=9;c++) {
			str=String.valueOf(c);
			btns.add(new JButton(new KeyAction(str)));
		}	
		// The layout arrays are indexed in button order: digits 0-9, the optional ".", then the
		// clear key last. Without the dot there are 11 buttons and the clear key sits at column 3,
		// row 1, spanning two rows. With the dot, "." takes (3,1) and the clear key (3,2), each
		// one row high.
		int[] gx,gy,gw,gh;
		if (showDianBtn)
		{
			btns.add(new JButton(new KeyAction(".")));
			gx=new int[] { 3, 0, 1, 2, 0, 1, 2, 0, 1, 2, 3 ,3};
			gy=new int[] { 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1 ,2};
			gw=new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 ,1};
			gh=new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 ,1};
		}
		else
		{
			gx=new int[] { 3, 0, 1, 2, 0, 1, 2, 0, 1, 2, 3 };
			gy=new int[] { 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1 };
			gw=new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
			gh=new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2 };
		}
		// The clear key is added after the optional dot so that it fills the last array slot in
		// both layouts.
		btns.add(new JButton(new KeyAction()));
	
		this.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		for (int i = 0; i < btns.size(); i++)
		{
			gc.gridx = gx[i];
			gc.gridy = gy[i];
			gc.gridwidth =gw[i];
			gc.gridheight =gh[i];
			gc.weightx=1;
			gc.weighty=1;
			gc.fill = GridBagConstraints.BOTH;
			
			gc.insets = new Insets(3, 3, 4, 3);
			JButton btn = btns.get(i);
			btn.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 18));
			this.add(btn,gc);
		}
	}
	
	public void setBtnFont(Font font)
	{
		// btns stays null until init runs, so this method and setBackgroundImage throw
		// NullPointerException if called earlier.
		for (JButton btnWarpper : btns)
		{
			btnWarpper.setFont(font);
		}
	}
	
	public void setBackgroundImage(String imagePath)
	{
		for (JButton btnWarpper : btns)
		{
			btnWarpper.setIcon(ImageManager.getImgIcon(imagePath));
		}
	}

	private class KeyAction extends AbstractAction
	{
		String key;

		KeyAction()
		{
			// The no-argument form builds the clear key; its key stays null, which actionPerformed
			// uses to choose clearing.
			super(getMessageSource().getMessage("QingKong"));
		}

		KeyAction(String key)
		{
			super(key);
			this.key = key;
		}

		public void actionPerformed(ActionEvent e)
		{
			if (curTf == null)
				return; //如果没有curTf值，直接退出
			if (key == null)//如果传进来的字符串为空，将文本区域置空
			{
				curTf.setText("");
			}
			else
			{
				String str = key;
				// With nothing selected, replaceSelection simply inserts the key text at the
				// caret.
				curTf.replaceSelection(str);
			}			
			curTf.requestFocusInWindow();//都要获得焦点
		}
	}

	public void setCurTf(JTextField curTf)
	{
		this.curTf = curTf;
	}

	public JTextField getCurTf()
	{
		return curTf;
	}

	public void setMessageSource(SpringMessageSourceSupport messageSource)
	{
		this.messageSource = messageSource;
	}

	public SpringMessageSourceSupport getMessageSource()
	{
		return messageSource;
	}

	public boolean isShowDianBtn()
	{
		return showDianBtn;
	}

	public void setShowDianBtn(boolean showDianBtn)
	{
		this.showDianBtn = showDianBtn;
	}

	public void setBtns(Vector<JButton> btns)
	{
		this.btns = btns;
	}

	public Vector<JButton> getBtns()
	{
		return btns;
	}

	public void setBtnFontColor(Color btnFontColor) {
		// This walks the panel's child components rather than btns, so it colours every JButton
		// actually added to the panel.
		for (Component c:getComponents()){
			if (c instanceof JButton)
				c.setForeground(btnFontColor);
		}
		
	}

	
}
