/*
 * Shows a full-screen modal print monitor that swaps a job view and a printer view into one
 * central area and binds a shared bottom row of buttons to whichever view is shown. Mode buttons
 * set curDspMode and call reflash, which shows the chosen view and then calls refreshOption to
 * restyle the option buttons, pick the forward action and label the auto-refresh toggle. The
 * option, forward and paging buttons get their actions only when a view is first swapped in, so
 * reflash must run before they do anything. A background thread started in initComponents reloads
 * the shown view every five seconds while the dialog is visible and auto-refresh is on, reading
 * the flag through a lock.
 */
package com.bralarel.qtyy.prnMonitor;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

public class PrnMonitorDlg extends PopDlgBase {
	public PrnMonitorDlg() {
	}

	public PrnMonitorDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		// Ten rows in one column: the view area spans rows 0 to 8 and the button bar takes row 9.
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
		gx.addComponent(createCenterPanel(), 0, 0, 1, 9);	
		gx.addComponent(createSouthPanel(), 0, 9, 1, 1);
		
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		
		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(statusInfoBar, BorderLayout.SOUTH);

		setContentPane(panelMain);

		setUndecorated(true);
		setModal(true);
		// Sized to the whole screen and undecorated, so there is no title bar to close it from;
		// the Quit button hides and disposes it.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);

		pack();
		
		new ReflashThread().start();
	}

	public void reflash(){
		// currOption is static, so every instance shares it; it falls back to GU_ZHANG while it is
		// still unset.
		if (currOption == null){
			currOption = Option.GU_ZHANG;
		}
		
		// The first call always swaps a view in, because curSubPanel starts null and equals(null)
		// is false; later calls in the same mode only reload the shown view.
		switch (curDspMode){
		case DSP_JOB:{
			btnDspJob.setBackgroundImage(DspTaiDlg.funcBtnBg);
			btnDspPrinter.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			
			showJobPanel();
			break;
		}
		case DSP_PRINTER:{
			btnDspJob.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			btnDspPrinter.setBackgroundImage(DspTaiDlg.funcBtnBg);
			
			showPrinterPanel();
			break;
		}
		}		
		// Runs after the view switch because showJobPanel and showPrinterPanel reset currOption
		// and rebind the option buttons that refreshOption restyles.
		refreshOption();
	}
	

	public void refreshOption(){
		if (Option.GU_ZHANG.equals(currOption)){
			btnGuZhang.setBackgroundImage(DspTaiDlg.funcBtnBg);
			btnZhengChang.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
		}else{
			btnGuZhang.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			btnZhengChang.setBackgroundImage(DspTaiDlg.funcBtnBg);
		}
		
		// Only the job view chooses btnForward's action here: GU_ZHANG binds cancel-print and any
		// other option binds reprint, while in the printer view btnForward keeps the forward
		// action set in showPrinterPanel.
		if (jobPanel.equals(curSubPanel)){
			if (currOption == Option.GU_ZHANG){
				btnForward.setAction(jobPanel.getCancelPrintAction());
			}else{
				btnForward.setAction(jobPanel.getReprintAction());
			}
		}

		if (getAutoRef()){
			btnSetAutoRef.setText(getStr("PrnMonitorDlg.disableRef"));
		}else{
			btnSetAutoRef.setText(getStr("PrnMonitorDlg.enableRef"));
		}
		
	}
	
	
	private void showJobPanel(){
		// Rebinding happens only on a real switch, so repeated calls keep the user's auto-refresh
		// and option choice; a switch turns auto-refresh back on and resets the option to
		// GU_ZHANG.
		if (!jobPanel.equals(curSubPanel)){
			curSubPanel = jobPanel;
			
			autoRef = true;
				
			panelForSub.removeAll();
			panelForSub.setLayout(new BorderLayout());
			panelForSub.add(jobPanel, BorderLayout.CENTER);
			panelForSub.updateUI();
	
			setUpAction(jobPanel.getUpAction());
			setDownAction(jobPanel.getDownAction());
	
			btnGuZhang.setAction(jobPanel.getPrintAction());
			btnZhengChang.setAction(jobPanel.getPrintedAction());
			btnForward.setAction(null);
			
			currOption = Option.GU_ZHANG;
		}
		// Reloads the job view on every call, whether or not it was just swapped in.
		jobPanel.reflash();
	}
	
	private void showPrinterPanel(){
		if (!printerPanel.equals(curSubPanel)){
			curSubPanel = printerPanel;
			
			autoRef = true;
				
			panelForSub.removeAll();
			panelForSub.setLayout(new BorderLayout());
			panelForSub.add(printerPanel, BorderLayout.CENTER);
			panelForSub.updateUI();
	
			setUpAction(printerPanel.getUpAction());
			setDownAction(printerPanel.getDownAction());
	
			btnGuZhang.setAction(printerPanel.getGuZhangAction());
			btnZhengChang.setAction(printerPanel.getZhengChangAction());
			btnForward.setAction(printerPanel.getForwardAction());
			
			currOption = Option.GU_ZHANG;
		}
		printerPanel.reflash();
	}
	
	/**
	 * Builds both views up front; panelForSub stays empty until showJobPanel or showPrinterPanel
	 * puts one of them in.
	 */
	private JPanel createCenterPanel(){
		printerPanel = new PrinterPanel(this);
		jobPanel = new JobPanel(this);
		
		panelForSub = new TransparentPanel();
		
		return panelForSub;
	}
	

	/**
	 * The option and forward buttons are created without actions, which the shown view supplies
	 * later; column 6 of the ten-column bar is left empty as a gap before the mode and quit
	 * buttons.
	 */
	private JPanel createSouthPanel() {
		btnNextPage = new ButtonWrapper();
		btnNextPage.setBackgroundImage("navigation/down1.png");
		
		btnPrePage = new ButtonWrapper();
		btnPrePage.setBackgroundImage("navigation/up1.png");
		
		ButtonWrapper btnQuit = new ButtonWrapper(new Quit(), DspTaiDlg.kongtaiBtnBg);

		btnGuZhang = new ButtonWrapper();
		btnZhengChang = new ButtonWrapper();

		btnForward = new ButtonWrapper();
		btnForward.setBackgroundImage("button_selected_backgroup/RR_BG.png");

		btnDspJob = new ButtonWrapper(new DspPrnJob());
		btnDspPrinter = new ButtonWrapper(new DspPrnter());
		
		btnSetAutoRef = new ButtonWrapper(new SetAutoRef(), DspTaiDlg.funcBtnBg);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(btnPrePage, 0, 0, 1, 1);
		gx.addComponent(btnNextPage, 1, 0, 1, 1);
		gx.addComponent(btnGuZhang, 2, 0, 1, 1);
		gx.addComponent(btnZhengChang, 3, 0, 1, 1);
		gx.addComponent(btnForward, 4, 0, 1, 1);
		gx.addComponent(btnSetAutoRef, 5, 0, 1, 1);
		gx.addComponent(btnDspJob, 7, 0, 1, 1);
		gx.addComponent(btnDspPrinter, 8, 0, 1, 1);
		gx.addComponent(btnQuit, 9, 0, 1, 1);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		
		setComponentsFont(panel, getFontInBtn());
		return panel;
	}
	
	/**
	 * A null action leaves the previously bound paging action on the button instead of clearing
	 * it.
	 */
	public void setUpAction(Action action){
		if (action != null){
			btnPrePage.setAction(action);
		}
	}

	public void setDownAction(Action action){
		if (action != null){
			btnNextPage.setAction(action);
		}
	}
	
	/**
	 * 工作模式
	 */
	private enum DspMode{
		DSP_JOB,
		DSP_PRINTER
	}
	public enum Option{
		GU_ZHANG,
		ZHENG_CHANG
	}
	
	private class ReflashThread extends Thread{
		public void run(){
			// While the dialog is visible and auto-refresh is on, each pass reloads the job view
			// or, for the printer view, calls reflashKeepSel; an interrupt is logged and the loop
			// carries on after the five-second sleep.
			while (true){
				if (isVisible() && getAutoRef()){
					if (jobPanel.equals(curSubPanel)){
						jobPanel.reflash();
					}else{
						printerPanel.reflashKeepSel();
					}
				}
				try {
					sleep(5000L);
				} catch (InterruptedException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		}
	}
	
	
	/*Mode*/
	private DspMode curDspMode = DspMode.DSP_JOB;
	private JobPanel jobPanel;
	private PrinterPanel printerPanel;
	
	/*auto ref*/
	private Boolean autoRef = true;
	/**
	 * Guards autoRef between the refresh thread and the button handlers through getAutoRef and
	 * setAutoRef.
	 */
	private Object lockOfAutoRef = new Object();
	
    public static Option currOption;

	private JPanel panelForSub, curSubPanel;

	private ButtonWrapper btnNextPage, btnPrePage, btnForward, btnSetAutoRef, btnGuZhang, btnZhengChang, btnDspJob, btnDspPrinter;

	private void setAutoRef(Boolean autoRef){
		synchronized(lockOfAutoRef){
			this.autoRef = autoRef;
		}
	}
	private Boolean getAutoRef(){
		synchronized(lockOfAutoRef){
			return autoRef;
		}
	}
	
	private class SetAutoRef extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent e) {
			// Flips the flag, then reflash relabels the toggle; the shown view is not swapped, so
			// the flag is not reset to true.
			setAutoRef(!getAutoRef());
			reflash();
		}
	}
	
	private class DspPrnJob extends AbstractAction{
		public DspPrnJob(){
			super(getStr("PrnMonitorDlg.dspJob"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Setting the mode alone changes nothing on screen; reflash applies it.
			curDspMode = DspMode.DSP_JOB;
			reflash();
		}
	}
	
	private class DspPrnter extends AbstractAction{
		public DspPrnter(){
			super(getStr("PrnMonitorDlg.dspPrinter"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			curDspMode = DspMode.DSP_PRINTER;
			reflash();
		}
	}
	
	private class Quit extends AbstractAction {
		public Quit(){
			super(getStr("DianCaiDlg.fanHui")); //$NON-NLS-1$
		}
		/**
		 * After hiding, the refresh thread finds isVisible() false and stops reloading the views.
		 */
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
		    dispose();
		}
	}	
}
