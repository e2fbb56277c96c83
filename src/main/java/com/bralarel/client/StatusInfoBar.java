/*
 * Builds the status strip at the bottom of the main screen, showing company contact details, the
 * current workstation and the logged-in operator. The constructor creates the labels, places them
 * left to right with trailing glue and applies a shared colour, font and right-edge border. It
 * then fills the text through refreash and fixes the strip to a height of 30. refreash can be
 * called again later to pick up a new user or workstation.
 */
package com.bralarel.client;

import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.hibernate.SessionFactory;

/****************************************************************
 * 状态栏
 ***************************************************************/
public class StatusInfoBar extends JImagePane 
{
	/**
	 * Also used by Main as the background of the splash and login panels, so all three share the
	 * same grey.
	 */
	public static final Color STATUS_BAR_COLOR = new Color(230, 230, 230);
	public static final String STATUS_BAR_BG = "frame/statusBarBg.png";
	
	private JLabel bussinessLbl;//商家信息
	private JLabel stationLbl;//工作站
	private JLabel userLbl;//登录人信息
	
	public StatusInfoBar() 
	{
		super();
		setOpaque(false);
		this.setBackgroundImage(ImageManager.getImage(STATUS_BAR_BG));
		this.setImageDisplayMode("Tiled");
		initElement();
		layoutPanel();
		
		Font fontInStatusBar = new Font(CommonFunc.getComFontName(), Font.PLAIN, 12); 
		PopDlgBase.setComponentsForeground(this, Color.darkGray);
		PopDlgBase.setComponentsFont(this, fontInStatusBar);
		
		// The matte border draws only a 1-pixel grey line on the right edge, which separates the
		// labels.
		PopDlgBase.setComponentsBorder(this, BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray));
		refreash();
		PopDlgBase.fixSize(this, new Dimension(0, 30));
	}
	
	public void refreash() 
	{
		String companyName = QJCSInCfgFile.getInstance().getStrVal("COMPANY");
		String phone = QJCSInCfgFile.getInstance().getStrVal("PHONE");
		String web = QJCSInCfgFile.getInstance().getStrVal("WEB");

		// An empty or null web address adds nothing, while a set one is added after a comma.
		if(web != null && (!web.equals("")))
		{
			web = String.format(",%s", web);
		}
		else
		{
			web = "";
		}
		
		// For example, company A, phone 123 and web w give "A(123,w)    ", and with no web they
		// give "A(123)    ".
		String bussinessInfo = String.format("%s(%s%s)    " , companyName , phone, web);
		// Without a phone number only the company name is shown, and any web address is dropped
		// too.
		if((phone == null) || phone.equals(""))
		{
			bussinessInfo =  companyName;
		}
		bussinessLbl.setText(bussinessInfo);

		
		Prn_WorkStation ws = SpringContextAdapter.getInstance().getQjcsManager().getWorkstation() ;
		// With no workstation, the station label is not updated, so it stays empty on the first
		// call or keeps its earlier text.
		if(ws != null)
		{
			String stationInfo = this.getMessageSource().getMessage("LoginPanel.zhanDian", new String[]{ws.getID(),ws.getName()}) ;
			stationLbl.setText(String.format("    %s    ", stationInfo));
		}

		
		XiTongYongHu user = GlobalInfo.getInstance().getUser();
		if(user != null) 
		{
			String userInfo = this.getMessageSource().getMessage("LoginPanel.caoZuoYuan", new String[]{user.getStaffID(),user.getStaffName()});

			userLbl.setText(String.format("    %s    ", userInfo));
		}
		else
		{
		   	// Shown when no user is logged in, so a refresh after logout clears the previous
		   	// operator.
		   	userLbl.setText(String.format("    %s    ", "未登录"));	
		}
	}
	
	private void initElement() 
	{
		bussinessLbl = new JLabel();
		stationLbl   = new JLabel();
		userLbl      = new JLabel();
	}
	
	private void layoutPanel() 
	{
		PanelBuilder pb = new PanelBuilder();
		// A 4-pixel left inset keeps the first label off the panel edge.
		pb.setInsets(new Insets(0, 4, 0, 0));
		pb.add(bussinessLbl);
		pb.add(stationLbl);
		pb.add(userLbl);
		// The trailing glue takes up the leftover width, so the three labels stay packed to the
		// left.
		pb.addHorizontalGlue();

		pb.doLayout(this);
	}
	
    public SpringMessageSourceSupport getMessageSource()
	{
		return SpringContextAdapter.getInstance().getMessageSource() ;
	}
	
	 public SessionFactory getSessionFactory()
		{
			return SpringContextAdapter.getInstance().getSessionFactory() ;
		}

}
