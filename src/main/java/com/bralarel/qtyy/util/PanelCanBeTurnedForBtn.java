/*
 * Lays out a list of buttons in a rows × cols grid, one page at a time. It can add an optional
 * page-turn button, an optional back button and a tips label above the grid. btnIdx is the index
 * of the first button on the current page. reflashBtnPanel rebuilds the grid from btnIdx and
 * points the page-turn button at the next or previous page. UpAction and DownAction shift btnIdx
 * by one page and rebuild. Buttons added or removed take effect only on the next reflash call.
 */
package com.bralarel.qtyy.util;

import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanelCanBeTurnedForBtn 
{
	public PanelCanBeTurnedForBtn(int rowNum,int colNum,String tips,SpringMessageSourceSupport messageSource)
	{
		this.rowNum=rowNum;
		this.colNum=colNum;
		this.tips=tips;
		this.messageSource=messageSource;
		// tipsPanel is created only when tips is given; it is then placed in contentPane's NORTH,
		// above the button grid.
		if(tips!=null&&tipsPanel==null)
		{
			tipsLabel=new JLabel(" ");
			tipsLabel.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 15));
			tipsLabel.setForeground(Color.white);
			tipsPanel=new JImagePane(PopDlgBase.TIP_H_BG);
			tipsPanel.setLayout(new BorderLayout());
			tipsPanel.add(tipsLabel, BorderLayout.CENTER);
		}
		if(btnPanel==null)
		{
			btnPanel=new TransparentPanel();
		}
		if(contentPane==null)
		{
			contentPane=new TransparentPanel();
			contentPane.setLayout(new BorderLayout());
			if(tipsPanel!=null)
			{
				contentPane.add(tipsPanel,BorderLayout.NORTH);
			}
			contentPane.add(btnPanel, BorderLayout.CENTER);
		}
		// Both page actions are created together, so a later setUpAction or setDownAction replaces
		// only one of them.
		if(this.upAction==null)
		{
			this.upAction=new UpAction();
			this.downAction=new DownAction();
		}
		reflash();
	}
	public PanelCanBeTurnedForBtn(int rowNum,int colNum)
	{
		this(rowNum,colNum,null,null);
	}
	public void reflash()
	{
		reflash(0);
	}
	public void reflash(int btnIdx)
	{
		// Index 0 shows the first page; an index at or past the button count is reset to 0 by
		// reflashBtnPanel.
		setBtnIdx(btnIdx);
		reflashBtnPanel();
		reflashTipsPanel();
	}
	
	public void setBackBtnPara(AbstractAction action,Font font,String imagePath)
	{
		// Once backBtn exists, reflashBtnPanel gives it the last grid cell and each page holds one
		// fewer regular button.
		createBackBtn();
		backBtn.setAction(action);
		backBtn.setFont(font);
		backBtn.setBackgroundImage(imagePath);
	}
	public void removeAllBtn()
	{
		// The buttons are queued for release; reflashBtnPanel strips their listeners and actions
		// unless they were added again first.
		btnToRemove.addAll(btns);
		btns.clear();
	}
	public void addBtn(ButtonWrapper btn)
	{
		btns.add(btn);
	}
	public int getBtnNum()
	{
		return btns.size();
	}
	public ButtonWrapper getBtnAt(int idx)
	{
		return btns.get(idx);
	}
	public ButtonWrapper removeBtnAt(int idx)
	{
		// Unlike removeAllBtn, this does not queue the button for release.
		return btns.remove(idx);
	}
	public void removeBtnAt(ButtonWrapper btn)
	{
		btns.remove(btn);
	}
	public void setColNum(int colNum) {
		this.colNum = colNum;
	}
	public int getColNum() {
		return colNum;
	}
	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}
	public int getRowNum() {
		return rowNum;
	}
	public void setUpAction(AbstractAction upAction) {
		this.upAction = upAction;
	}
	public AbstractAction getUpAction() {
		return upAction;
	}
	public void setDownAction(AbstractAction downAction) {
		this.downAction = downAction;
	}
	public AbstractAction getDownAction() {
		return downAction;
	}
	public void setMessageSource(SpringMessageSourceSupport messageSource) {
		this.messageSource = messageSource;
	}
	public SpringMessageSourceSupport getMessageSource() {
		return messageSource;
	}
	public void setTipsPanel(JImagePane tipsPanel) {
		this.tipsPanel = tipsPanel;
	}
	public JImagePane getTipsPanel() {
		return tipsPanel;
	}
	public void setBtnPanel(JPanel btnPanel) {
		this.btnPanel = btnPanel;
	}
	public JPanel getBtnPanel() {
		return btnPanel;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public String getTips() {
		return tips;
	}
	public void setTipsLabel(JLabel tipsLabel) {
		this.tipsLabel = tipsLabel;
	}
	public JLabel getTipsLabel() {
		return tipsLabel;
	}
	
	public void setBtnIdx(Integer btnIdx) {
		this.btnIdx = btnIdx;
	}
	public Integer getBtnIdx() {
		return btnIdx;
	}
	public void setContentPane(JImagePane contentPane) {
		this.contentPane = contentPane;
	}
	public JPanel getContentPane() {
		return contentPane;
	}
	public void setStrIntips(String[] strIntips) {
		this.strIntips = strIntips;
	}
	public String[] getStrIntips() {
		return strIntips;
	}
	
	
	private void createBackBtn()
	{
		if(backBtn==null)
		{
			backBtn=new ButtonWrapper();
		}
	}
	private void  reflashBtnPanel()
	{
		btnPanel.removeAll();
		// Builds a fresh GridLayout each time, so changes to rows, columns or gaps take effect on
		// the next rebuild.
		btnPanel.setLayout(new GridLayout(rowNum, colNum,hGap,vGap));
		// Slots for regular buttons. For example, 2 rows × 3 cols with the page-turn and back
		// buttons both shown leaves 6 - 1 - 1 = 4.
		int step=getOnPageStep();
		if(backBtn!=null)	step--;
		if(getBtnIdx()>=btns.size())
		{
			setBtnIdx(0);
		}
		for(int i=0;i<step;i++)
		{
			int idx=i+getBtnIdx();
			// Empty slots on the last page are filled with glue, so the page-turn and back buttons
			// stay in fixed cells.
			if(idx>=btns.size())
				btnPanel.add(Box.createGlue());	
			else
			{
				btnPanel.add(btns.get(idx));
			}
		}
		if(isShowPageConvertBtn())
		{
			pageConvertBtn.setBackgroundImage(getPageConvertBtnBgImg());
			pageConvertBtn.setForeground(this.getPageConvertBtnForeColor());
			btnPanel.add(pageConvertBtn);
		}
		if(backBtn!=null)	btnPanel.add(backBtn);
		btnPanel.updateUI();
		// release buttons that were removed from the panel
		for(ButtonWrapper btn:btnToRemove)
		{
			// A button that was removed and then added again stays usable.
			if(btns.contains(btn))	continue;
			AbstractButton btnTmp=(AbstractButton)btn.getComponet();
			for(ActionListener al:btnTmp.getActionListeners())
			{
				btnTmp.removeActionListener(al);
			}
			btn.setAction(null);
			btn.removeAll();
			btn.setImagePath(null);
			btn=null;
			btnTmp=null;
		}
		btnToRemove.clear();
		// On the first page, the page-turn button moves forward; on the last page, it moves back.
		// On a middle page, it keeps whichever action it had before.
		if(getBtnIdx()-step>=0)	upAction.setEnabled(true);	
		else
		{
			upAction.setEnabled(false);	
			pageConvertBtn.setAction(downAction);
			pageConvertBtn.setIconPath("Icon/24-24/go.png");
		}	
		if(getBtnIdx()+step<btns.size())	downAction.setEnabled(true);	
		else
		{
			downAction.setEnabled(false);
			pageConvertBtn.setAction(upAction);
			pageConvertBtn.setIconPath("Icon/24-24/back.png");
		}
		if(this.getMessageSource()!=null)
		{
			String key="PanelCanBeTurnedForBtn.PageConvertBtnTips";
			// The message gets strIntips, then the button count, the current page and the page
			// count as its arguments.
			pageConvertBtn.setText(getMessageSource().getMessage(key, this.getPageStatus().toArray()));
		}
	}
	private void reflashTipsPanel()
	{
		if(tips!=null)
		{
			// tips is used as a message key, with the same arguments as the page-turn text.
			this.tipsLabel.setText(this.getMessageSource().getMessage(tips, this.getPageStatus().toArray()));
		}
	}
	// message arguments: strIntips, then button count, current page, page count
	private List<String> getPageStatus()
	{
		int step=getOnPageStep();
		if(backBtn!=null)	step--;
		// With 4 slots per page and btnIdx = 8, curPage = 8/4 + 1 = 3.
		int curPage=getBtnIdx()/step+1;
		int allPage=0;
		// Ten buttons with 4 per page give 10/4 + 1 = 3 pages; an empty list still counts as 1
		// page.
		if((btns.size()%step==0)&&(!btns.isEmpty()))
		{
			allPage=btns.size()/step;
		}else
		{
			allPage=(btns.size()/step)+1;
		}
		Vector<String> status=new Vector<String>();
		for(String s:strIntips)	status.add(s);
		status.add(String.valueOf(btns.size()));
		status.add(String.valueOf(curPage));
		status.add(String.valueOf(allPage));
		return status;
	}
	private int hGap=4;
	private int vGap=4;
	
	public void sethGap(int hGap) {
		this.hGap = hGap;
	}
	public int gethGap() {
		return hGap;
	}
	public void setvGap(int vGap) {
		this.vGap = vGap;
	}
	public int getvGap() {
		return vGap;
	}
	public void setShowPageConvertBtn(boolean showPageConvertBtn) {
		this.showPageConvertBtn = showPageConvertBtn;
	}
	public boolean isShowPageConvertBtn() {
		// Shows the page-turn button only when it is enabled and the buttons overflow the grid;
		// with 2 × 3 cells, 7 buttons are needed.
		return showPageConvertBtn&&btns.size()>(this.rowNum*colNum);
	}
	private class UpAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e) {
			int step=getOnPageStep();
			if(backBtn!=null)	step--;
			// Ignores the request on the first page, so btnIdx never goes negative.
			if(getBtnIdx()<step)	return;
			setBtnIdx(getBtnIdx()-step);
			reflashBtnPanel();
			reflashTipsPanel();
		}	
	}
	private class DownAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e) {
			int step=getOnPageStep();
			if(backBtn!=null)	step--;
			// Ignores the request on the last page, so btnIdx stays below the button count.
			if(getBtnIdx()+step>=btns.size())	return;
			setBtnIdx(getBtnIdx()+step);
			reflashBtnPanel();
			reflashTipsPanel();
		}	
	}
	private int getOnPageStep()
	{
		// The page-turn button, when shown, takes one cell from the grid; reflashBtnPanel also
		// subtracts one for backBtn.
		int step=rowNum*colNum;
		if(isShowPageConvertBtn())	step--;
		return step;
	}


	public void setPageConvertBtnBgImg(String pageConvertBtnBgImg) {
		this.pageConvertBtnBgImg = pageConvertBtnBgImg;
	}
	public String getPageConvertBtnBgImg() {
		return pageConvertBtnBgImg;
	}
	public void setPageConvertBtnForeColor(Color pageConvertBtnForeColor) {
		this.pageConvertBtnForeColor = pageConvertBtnForeColor;
	}
	public Color getPageConvertBtnForeColor() {
		return pageConvertBtnForeColor;
	}
	public void setPageConvertBtn(ButtonWrapper pageConvertBtn) {
		this.pageConvertBtn = pageConvertBtn;
	}
	public ButtonWrapper getPageConvertBtn() {
		return pageConvertBtn;
	}


	
	
	private String pageConvertBtnBgImg=DspTaiDlg.kongtaiBtnBg;
	private Color pageConvertBtnForeColor=Color.BLACK;
	private boolean showPageConvertBtn;	
	private ButtonWrapper pageConvertBtn=new ButtonWrapper();
	private JImagePane tipsPanel;
	private JLabel  tipsLabel;
	private String  tips;
	private String[] strIntips=new String[]{};
	private JPanel btnPanel;
	private JPanel contentPane;
	private List<ButtonWrapper> btns=new Vector<ButtonWrapper>();
	private ButtonWrapper backBtn;
	private List<ButtonWrapper> btnToRemove=new Vector<ButtonWrapper>();
	/**
	 * The index of the first button on the current page; it is always a multiple of the page size
	 * when it is moved by UpAction or DownAction from 0.
	 */
	private Integer btnIdx=0;
	private int colNum=1;
	private int rowNum=1;

	private AbstractAction upAction;

	private AbstractAction downAction;

	private SpringMessageSourceSupport messageSource;
	protected Logger logger = LoggerFactory.getLogger(getClass());
}
