/*
 * Lays out a grid of caller-supplied components one page at a time, with an optional page-turn
 * button, an optional back button and an optional tips banner above it. Callers fill the list with
 * addBtn and then call reflash, which places the page that starts at btnIdx into btnPanel;
 * contentPane holds the banner to the north and btnPanel in the center. Each page holds
 * rowNum*colNum cells, minus one for the page-turn button when it shows and one for the back
 * button when it is set. UpAction and DownAction move btnIdx by that count and rebuild the page.
 * The page status feeds message lookups for the banner text and the page-turn button text.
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
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanelCanBeTurnedForOther{
	/**
	 * The banner is built only when tips is given. It sits north of the button panel, the default
	 * up and down actions are created, and the first page is shown.
	 */
	public PanelCanBeTurnedForOther(int rowNum,int colNum,String tips,SpringMessageSourceSupport messageSource){
		this.rowNum=rowNum;
		this.colNum=colNum;
		this.tips=tips;
		this.messageSource=messageSource;
		if(tips!=null){
			if(tipsPanel==null){
				tipsLabel=new JLabel(" ");
				tipsLabel.setFont(new Font(CommonFunc.getComFontName(),Font.PLAIN,15));
				tipsLabel.setForeground(Color.white);
				tipsPanel=new JImagePane(PopDlgBase.TIP_H_BG);
				tipsPanel.setLayout(new BorderLayout());
				tipsPanel.add(tipsLabel,BorderLayout.CENTER);
			}
		}
		if(btnPanel==null){
			btnPanel=new TransparentPanel();
		}
		if(contentPane==null){
			contentPane=new TransparentPanel();
			contentPane.setLayout(new BorderLayout());
			if(tipsPanel!=null){
				contentPane.add(tipsPanel,BorderLayout.NORTH);
			}
			contentPane.add(btnPanel,BorderLayout.CENTER);
		}
		if(upAction==null){
			upAction=new UpAction();
			downAction=new DownAction();
		}
		reflash();
	}
	public PanelCanBeTurnedForOther(int rowNum,int colNum){
		this(rowNum,colNum,null,null);
	}
	public void reflash(){
		reflash(0);
	}
	/**
	 * Any start index is accepted here; one at or past the end of the list is reset to 0 when the
	 * panel is rebuilt.
	 */
	public void reflash(int btnIdx){
		setBtnIdx(btnIdx);
		reflashBtnPanel();
		reflashTipsPanel();
	}
	/**
	 * The back button is created once and then reused. Once it exists it takes the last cell of
	 * every page and lowers the page size by one, starting at the next reflash.
	 */
	public void setBackBtnPara(AbstractAction action, Font font, String imagePath) {
		createBackBtn();
		backBtn.setAction(action);
		backBtn.setFont(font);
		backBtn.setBackgroundImage(imagePath);
	}
	
	/**
	 * The removed components are only queued here; their children are cleared at the next rebuild,
	 * unless they were added back by then.
	 */
	public void removeAllBtn() {
		btnToRemove.addAll(btns);
		btns.clear();
	}
	public void addBtn(JComponent btn){
		btns.add(btn);
	}
	public int getBtnNum(){
		return btns.size();
	}
	public JComponent getBtnAt(int idx){
		return btns.get(idx);
	}
	/**
	 * The panel is not laid out again here, so the caller must call reflash to show the change.
	 */
	public JComponent removeBtnAt(int idx){
		 return btns.remove(idx);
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
	private void createBackBtn(){
		if(backBtn==null){
			backBtn =new ButtonWrapper();
		}
	}
	private  void reflashBtnPanel(){
		btnPanel.removeAll();
		// The grid always has rowNum*colNum cells, and the page-turn and back buttons take the
		// last ones.
		btnPanel.setLayout(new GridLayout(rowNum, colNum, hGap, vGap));
		// Example: a 2x3 grid with 10 buttons shows the page-turn button (10 > 6), and with a back
		// button set the step is 6-1-1 = 4, so the page at index 4 shows buttons 4 to 7.
		int step = getOnPageStep();
		if(backBtn!=null){
			step --;
		}
		if(getBtnIdx()>=btns.size()){
			setBtnIdx(0);
		}
		// Cells past the end of the list get glue, so that on a short last page the extra buttons
		// stay in their own cells.
		for (int i = 0; i < step; i++) {
			int idx=i+getBtnIdx();
			if(idx >= btns.size()){
				btnPanel.add(Box.createGlue());
			}else{
				btnPanel.add(btns.get(idx));
			}
		}
		if(isShowPageConvertBtn()){
			pageConvertBtn.setBackgroundImage(getPageConvertBtnBgImg());
			pageConvertBtn.setForeground(getPageConvertBtnForeColor());
			btnPanel.add(pageConvertBtn);
		}
		if(backBtn!=null){
			btnPanel.add(backBtn);
		}
		btnPanel.updateUI();
		
		for (JComponent btnWarpper : btnToRemove) {
			if(btns.contains(btnWarpper)) continue;
			btnWarpper.removeAll();
			btnWarpper = null;
		}
		btnToRemove.clear();
		
		// On the first page up is disabled and the page-turn button goes down; on the last page
		// down is disabled and it goes up. With only one page the second check wins, so it goes
		// up. On middle pages it keeps its earlier action. With step 4 and 10 buttons: index 0
		// goes down, index 4 keeps down, and index 8 (8+4 ≥ 10) goes up.
		if (getBtnIdx() - step >= 0) {
			upAction.setEnabled(true);
		}else{
			upAction.setEnabled(false);
			pageConvertBtn.setAction(downAction);
			pageConvertBtn.setIconPath("Icon/24-24/go.png");
		}
		if(getBtnIdx() + step<btns.size()){
			downAction.setEnabled(true);
		}else{
			downAction.setEnabled(false);
			pageConvertBtn.setAction(upAction);
			pageConvertBtn.setIconPath("Icon/24-24/back.png");
		}
		// The button label is filled in only when a message source is set.
		if (getMessageSource() != null) {
			String key = "PanelCanBeTurnedForBtn.PageConvertBtnTips";
			pageConvertBtn.setText(getMessageSource().getMessage(key,getPageStatus().toArray()));
		}
	}
	private void reflashTipsPanel(){
		if(tips!=null){
			tipsLabel.setText(getMessageSource().getMessage(tips, 
					getPageStatus().toArray() ));
		}
	}
	/**
	 * Returns the strIntips strings first, then the total button count, then the current page and
	 * then the page count. With 10 buttons, step 4 and index 8: current page 8/4+1 = 3 and page
	 * count 10/4+1 = 3. With no buttons the page count is 1.
	 */
	private List<String> getPageStatus(){
		int step = getOnPageStep();
		if(backBtn!=null){
			step --;
		}
		int curPage = getBtnIdx()/step +1;
		int allPage=0;
		if(btns.size()%step ==0 && !btns.isEmpty()){
			allPage=btns.size()/step;
		}else{
			allPage=btns.size()/step+1;
		}
		
		Vector<String> status = new Vector<String>();
		for (String s : strIntips) {
			status.add(s);
		}
		status.add(String.valueOf(btns.size()));
		status.add(String.valueOf(curPage));
		status.add(String.valueOf(allPage));
		
		return status;
	}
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
	/**
	 * This compares against the full cell count, not the step. For example, 7 buttons in a 2x3
	 * grid turn the button on.
	 */
	public boolean isShowPageConvertBtn() {
		return showPageConvertBtn&&btns.size()>rowNum*colNum ;
	}

	private String pageConvertBtnBgImg = DspTaiDlg.kongtaiBtnBg;
	private Color pageConvertBtnForeColor = Color.BLACK;
	private boolean showPageConvertBtn ;//用于控制是否显示翻页按钮， true为显示，false为不显示
	private ButtonWrapper backBtn;
	
	/**
	 * Goes back one page; it does nothing when the index is smaller than one page.
	 */
	private class UpAction extends AbstractAction{
		public void actionPerformed(ActionEvent e) {
			int step = getOnPageStep();
			if(backBtn!=null){
				step --;
			}

			if (getBtnIdx() < step) {
				return ;
			}
			
			setBtnIdx(getBtnIdx() - step);
			reflashBtnPanel();
			reflashTipsPanel();
		}
	}
	
	/**
	 * Goes forward one page; it does nothing when the next page would start at or past the end of
	 * the list.
	 */
	private class DownAction extends AbstractAction{
		public void actionPerformed(ActionEvent e) {
			int step = getOnPageStep();
			if(backBtn!=null){
				step --;
			}
			
			if (getBtnIdx() + step >= btns.size()) {
				return ;
			}

			setBtnIdx(getBtnIdx() + step);
			reflashBtnPanel();
			reflashTipsPanel();
		}
	}
	
	/**
	 * 计算按钮数量时包括了翻页按钮
	 */
	private int getOnPageStep(){
		// This counts only the page-turn button; callers subtract one for the back button
		// themselves.
		int step = rowNum * colNum;
		if(isShowPageConvertBtn()){
			step --;
		}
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

	/**
	 * The action and icon of this button are swapped in reflashBtnPanel, depending on which page
	 * is shown.
	 */
	private ButtonWrapper pageConvertBtn=new ButtonWrapper();
	private JImagePane tipsPanel;
	private JLabel tipsLabel;
	private String tips;
	/**
	 * An empty default lets getPageStatus run when no extra message arguments are set.
	 */
	private String[] strIntips=new String[0];
	private JPanel btnPanel;
	private JPanel contentPane;
	private List<JComponent> btns=new Vector<JComponent>();
	private List<JComponent> btnToRemove=new Vector<JComponent>();
	/**
	 * The index in btns of the first component on the current page.
	 */
	private Integer btnIdx = 0;
	private int colNum=1;
	private int rowNum=1;
	private AbstractAction upAction;
	private AbstractAction downAction;
	private int hGap=4;
	private int vGap=4;
	private SpringMessageSourceSupport messageSource;
	protected Logger logger = LoggerFactory.getLogger(getClass());
}
