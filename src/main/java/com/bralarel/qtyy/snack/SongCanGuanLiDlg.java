/*
 * Full-screen dialog that lists XiaoFeiDan rows with IsOrder = 1 in one of three views and runs
 * batch actions on the rows checked in column 0. A view button's action sets curOption, shows the
 * matching action buttons and starts a SwingWorker. That worker builds the view's SQL and swaps
 * the result into billData, which the table model, the selection listener and every batch action
 * read. selectedSongCanRen is shared: ActionPaiGong writes it as SongCanRen, and the YIPAIGONG and
 * YIJIEDAN queries filter on it. A status-bar text field takes scanner input. initComponents must
 * run before refresh or switchOption, because they click buttons it creates.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.MaiDanAction;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.Sex;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiDanZT;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.TuiAllCaiDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.snack.comm.SongCanRenDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class SongCanGuanLiDlg extends PopDlgBase {
	private JTextField tfXiaoFeiDanID;//扫描输入框(存放订单号用于扫描)
	/**
	 * Holds the latest list load so that a new load can cancel it; done() of a cancelled worker
	 * returns early, so only the most recent view's rows reach billData.
	 */
	private SwingWorker<Void, Void> curBillWorker;

    public SongCanGuanLiDlg() {
    	
    }

    public SongCanGuanLiDlg(Window owner) {
    	super(owner);
    }

    /**
     * Builds a 10-row grid with the top bar in 1 row, the centre in 8 and the bottom buttons in 1,
     * and puts the status bar south of the image pane. The scan field is added to statusInfoBar
     * after createStatusPanel has placed that bar.
     */
    public void initComponents(){
    	GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
    	gx.addComponent(createTopPanel(), 0, 0, 1, 1);
    	gx.addComponent(createCenterPanel(), 0, 1, 1, 8);
    	gx.addComponent(createBottomPanel(), 0, 9, 1, 1);
    	JPanel panelTop = new TransparentPanel();
    	gx.doLayout(panelTop);
    	
    	JImagePane panelMain = new JImagePane();
    	panelMain.setBackground(BACKGROUP_COLOR);
    	panelMain.setLayout(new BorderLayout());
    	panelMain.add(panelTop, BorderLayout.CENTER);
    	panelMain.add(createStatusPanel(), BorderLayout.SOUTH);
    	
    	this.setContentPane(panelMain);
    	setDlgPropertys();
    	
    	 /*扫描输入框*/
    	tfXiaoFeiDanID = new JTextField();
		tfXiaoFeiDanID.setOpaque(false);
		statusInfoBar.add(tfXiaoFeiDanID);
		tfXiaoFeiDanID.requestFocusInWindow();
		// Typed or scanned text is acted on only when Enter is pressed.
		tfXiaoFeiDanID.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() != KeyEvent.VK_ENTER) return;
				doScanningGun();
			}
			private void doScanningGun(){
				//先按扫描内容查找送餐人
				String np = SongCanRenDlg.getUserNP(tfXiaoFeiDanID.getText());
				//找到送餐人则设为当前选中的送餐人
				if(isNull(np) == false){
					selectedSongCanRen = np;
					songDanRenBtn.setText(selectedSongCanRen);
					tfXiaoFeiDanID.setText("");
					return;
				}
				
				//再查找订单号字符串对应的订单信息
				String xfdID = tfXiaoFeiDanID.getText();
				tfXiaoFeiDanID.setText("");
				tfXiaoFeiDanID.requestFocusInWindow();
				// The order lookup needs loaded data and exactly 10 characters; anything else is
				// dropped, and the field has already been cleared.
				if(billData == null || isNull(xfdID) || xfdID.length() != 10) return;
				
				// Rebuilds the stored order-number format from the 10 scanned characters, e.g.
				// "1234567890" becomes "XD-123456-7890", which is then compared with column 1.
				xfdID = String.format("XD-%s-%s", xfdID.substring(0, 6), xfdID.substring(6, 10));
				//勾选扫描到的订单并移到首行,未扫描过的订单取消勾选
				billTableModel.fireTableDataChanged();
				// A matching row is checked, moved to row 0, selected, scrolled into view and
				// added to scanBillID. Every other row is unchecked unless its number was scanned
				// earlier, so consecutive scans build up a selection until the next reload clears
				// scanBillID.
				for (int i = 0; i < billData.size(); i++) {
					if (xfdID.equals(billData.get(i)[1])) {
						billData.get(i)[0] = true;
						Object[] bill = billData.remove(i);
						billData.add(0, bill);
						billTableModel.fireTableDataChanged();
						billTable.setRowSelectionInterval(0, 0);
						billTable.scrollRectToVisible(billTable.getCellRect(0, 0, true));
						scanBillID.add(xfdID);
					}else{
						if(!scanBillID.contains(billData.get(i)[1])){
							billData.get(i)[0] = false;
						}
					}
				}
				// Recomputes the count and total for the new checks, then repaints the header.
				refreshBillSelectedTipPane();
				billTable.getTableHeader().repaint();
			}
        });
    }
    
    /**
     * Undecorated, modal and sized to the whole screen; pack applies that preferred size.
     */
    private void setDlgPropertys(){
    	this.setUndecorated(true);
    	this.setModal(true);
    	Dimension dlgSize = Toolkit.getDefaultToolkit().getScreenSize();
    	this.setPreferredSize(dlgSize);
    	this.setResizable(false);
    	pack();
    }
    
    
    /**
     * The default entry point opens the WEIPAIGONG view.
     */
    public void refresh(){
    	refresh(Option.WEIPAIGONG);
    }
    
    /**
     * switchOption runs the chosen view's action synchronously through doClick. The row load it
     * starts is asynchronous, so the summary computed here still reflects the previous billData
     * until the worker's done() recomputes it.
     */
    public void refresh(Option option){
		setCurrBillID(null);
		switchOption(option);
		refreshSongCanRenPane();
		refreshBillSelectedTipPane();
    }
    
    /**
     * 刷新订单表格内容
     */
    private void refreshBillPane(){
    	// Cancels an unfinished load so that its result cannot overwrite a newer view.
    	if(curBillWorker != null && !curBillWorker.isDone()){
    		curBillWorker.cancel(true);
    	}
    	
    	curBillWorker = new SwingWorker<Void, Void>(){
			protected Void doInBackground() throws Exception {
				// Any failure is logged and leaves dataTemp as its initial empty Vector, so the
				// table is then cleared rather than kept.
				try {
					Prn_WorkStation ws = getQjcsManager().getWorkstation();
					dataTemp = findBills(ws.getID());
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			
			// Runs on the event thread. It swaps in the new rows, selects row 0, recomputes the
			// summary, unchecks the header box and clears scanBillID, because all earlier checks
			// belong to the old rows.
			protected void done() {
				if (this.isCancelled()) return;
				
				billData = dataTemp;
				billTableModel.fireTableDataChanged();
				billTable.getSelectionModel().addSelectionInterval(0, 0);
				refreshBillSelectedTipPane();
				checkAllBill.setSelected(false);
				billTable.getTableHeader().repaint();
				tfXiaoFeiDanID.requestFocusInWindow();
				
				scanBillID.clear();
			}

			// Initialised when the worker is created, so each load starts from an empty list.
			private List<Object[]> dataTemp = new Vector<Object[]>();
			
			// Columns come back in this order and are read by index elsewhere: 0 check flag, 1
			// XiaoFeiDanID, 2 YingShouJinE, 3 DingCanRen, 4 SongCanAddr, 5 Gender, 6 SongCanPhone,
			// 7 KaiTaiShiJian, 8 SongCanRen, 9 to 12 station fields, 13 minutes.
			private List<Object[]> findBills(String stationID) {
				String sql = "\n";
				sql += "SELECT CAST(0 AS BIT) tag\n ";
				sql += "       ,xfd.XiaoFeiDanID\n ";
				sql += "       ,xfd.YingShouJinE\n ";
				sql += "       ,xfd.DingCanRen\n ";
				sql += "       ,xfd.SongCanAddr\n ";
				// Gender comes from a member whose first non-empty phone equals the delivery phone,
				// otherwise from a client with that phone. It is null when neither matches.
				sql += "       ,ISNULL((SELECT TOP 1 Gender FROM Crm_member WHERE ISNULL(ISNULL(NULLIF(Phone1, ''), Phone2), '') <> '' AND ISNULL(NULLIF(Phone1, ''), Phone2) = xfd.SongCanPhone)\n ";
				sql += "               ,(SELECT TOP 1 Gender FROM Crm_Client WHERE ISNULL(Phone, '') <> '' AND Phone= xfd.SongCanPhone) ) Gender\n ";
				sql += "       ,xfd.SongCanPhone\n ";
				sql += "       ,xfd.KaiTaiShiJian\n ";
				sql += "       ,xfd.SongCanRen\n ";
				sql += "       ,xfd.KaiTaiStationID\n";
				sql += "       ,xfd.KaiTaiStationName\n";
				sql += "       ,ISNULL(xfd.StationID, xfd.KaiTaiStationID)\n";
				sql += "       ,ISNULL(xfd.StationName, xfd.KaiTaiStationName)\n";
				// Column 13 depends on the view. In WEIPAIGONG it is minutes since KaiTaiShiJian,
				// in YIPAIGONG minutes since SongCanShiJian (set when ActionPaiGong assigns
				// SongCanRen), and in YIJIEDAN it is NULL, which the renderer paints white.
				if(curOption == Option.WEIPAIGONG){
					sql += "       ,DATEDIFF(MINUTE, xfd.KaiTaiShiJian, GETDATE()) dc\n";
				}else if(curOption == Option.YIPAIGONG){
					sql += "       ,DATEDIFF(MINUTE, xfd.SongCanShiJian , GETDATE()) sc\n";
				}
				else{
					sql += "       ,NULL sc\n";
				}
				
				//账单的所在表会影响sql语句,所以要区分对待
				if(curOption == Option.YIJIEDAN){
					sql += "FROM XiaoFeiDanEx xfd\n ";
					sql += "INNER JOIN JiaoBanXinXi jbxx ON jbxx.JiaoBanHao = xfd.JiaoBanHao AND jbxx.Alive = 1\n ";
				}else{
					sql += "FROM XiaoFeiDan xfd\n ";
				}
				sql += "WHERE ISNULL(xfd.IsOrder, 0) = 1\n";
				
				// WEIPAIGONG needs MaiDanZhuangTai other than YJZ and an empty SongCanRen.
				// YIPAIGONG needs a state other than YJZ and a set SongCanRen, and YIJIEDAN needs
				// YJZ and a set SongCanRen. In the last two, a non-empty selectedSongCanRen
				// narrows the match to that exact name, with embedded single quotes doubled.
				switch (curOption) {
				//未排工时,MaiDanZhuangTai != 已结账, SongCanRen 为null
				case WEIPAIGONG:
					sql += String.format("      AND xfd.MaiDanZhuangTai <> '%s'\n", XiaoFeiDanZT.YJZ);//1 必须为未结账状态
					sql += "      AND ISNULL(xfd.SongCanRen, '') = ''\n";//2 配送人为null
					break;
				//已排工时,MaiDanZhuangTai != 已结账, SongCanRen 不为null
				case YIPAIGONG:
					sql += String.format("      AND xfd.MaiDanZhuangTai <> '%s'\n", XiaoFeiDanZT.YJZ);//1. 必须为未结账状态
					//2. 配送人必须是有值的,可以通过选择配送人进行更细指定配送人为某个人
					if(PopDlgBase.isNull(selectedSongCanRen)){
						sql += "      AND ISNULL(xfd.SongCanRen, '') <> ''\n";
					}else{
						sql += String.format("      AND xfd.SongCanRen = '%s'\n", selectedSongCanRen.replace("'", "''"));
					}
					break;
				//已结账 SongCanRen 不为null
				case YIJIEDAN:
					sql += String.format("      AND xfd.MaiDanZhuangTai = '%s'\n", XiaoFeiDanZT.YJZ);//1. 必须为已结账状态
					//2. 配送人必须是有值的,可以通过选择配送人进行更细指定配送人为某个人
					if(PopDlgBase.isNull(selectedSongCanRen)){
						sql += "      AND ISNULL(xfd.SongCanRen, '') <> ''\n";
					}else{
						sql += String.format("      AND xfd.SongCanRen = '%s'\n", selectedSongCanRen.replace("'", "''"));
					}
					break;
				default:
					break;
				}
				
				// Ordering by XiaoFeiDanID keeps row order the same between reloads of the same
				// data.
				sql += "ORDER BY xfd.XiaoFeiDanID ASC\n";
				
				return executeSqlRetList(sql);
			}
		};
		
		curBillWorker.execute();
    }
    
    
    /**
     * 配送人有多张未结账订单时切换到已排工界面
     * @param songCanRen 配送人
     */
    public void promptJieDan(String songCanRen){
    	// Counts only unsettled rows for that SongCanRen; at most one row means there is nothing
    	// to switch to.
    	List<String> selBillList = findBills(songCanRen);
		if(selBillList.size() <= 1) return;
		// Setting selectedSongCanRen before switching makes the YIPAIGONG query list only this
		// person's rows. A visible dialog just switches; a hidden one is fully refreshed and then
		// shown.
		this.selectedSongCanRen = songCanRen;
    	if(isShowing()){
    		this.switchOption(Option.YIPAIGONG);
    	}else{
    		refresh(Option.YIPAIGONG);
    		this.setVisible(true);
    	}
    }
    
    /**
     * 根据配送人查找订单
     * @param songCanRen 配送人
     * @return 订单号
     */
    public static List<String> findBills(String songCanRen) {
		// Input that isNull accepts returns an empty list without querying. Otherwise it applies
		// the same filter as the YIPAIGONG view, always reading XiaoFeiDan; being static, it can
		// be called without a dialog instance.
		if(PopDlgBase.isNull(songCanRen)) return new ArrayList<String>();
		String sql = "\n";
		sql += "SELECT xfd.XiaoFeiDanID\n ";
		sql += "FROM XiaoFeiDan xfd\n ";
		sql += "WHERE ISNULL(xfd.IsOrder, 0) = 1\n";
		sql += String.format("      AND xfd.MaiDanZhuangTai <> '%s'\n", XiaoFeiDanZT.YJZ);
		sql += String.format("      AND xfd.SongCanRen = '%s'\n", songCanRen.replace("'", "''"));
		sql += "ORDER BY xfd.XiaoFeiDanID ASC\n";
		
		return SpringContextAdapter.getInstance().executeSqlRetList(sql);
    }
    
    /**
     * Counts checked rows and sums column 2; e.g. two checked rows of 12.50 and 30.00 give 2 and
     * 42.50, formatted with the default locale's currency format. Column 0 must hold a Boolean in
     * every row for the unboxing cast.
     */
    private void refreshBillSelectedTipPane(){
    	int selNum = 0;
    	BigDecimal totalPrice = BigDecimal.ZERO;//预估总价
    	for(Object[] obj: billData){
    		if((boolean)obj[0] == false) continue;
    		selNum++;
    		totalPrice = totalPrice.add((BigDecimal)obj[2]);
    	}
    	
    	selectedNumLbl.setText(getMessageSource().getMessage("SongCanGuanLiDlg.xuanzhong", new String[]{String.valueOf(selNum)})); 
    	totalPriceLbl.setText(getMessageSource().getMessage("SongCanGuanLiDlg.zongyingshoukuan", new String[]{NumberFormat.getCurrencyInstance().format(totalPrice)}));
    }

    /**
     * 刷新配送人
     */
    private void refreshSongCanRenPane(){
    	refreshSongCanRenPane(this.selectedSongCanRen);
    }

    
    /**
     * 刷新配送人
     */
    public void refreshSongCanRenPane(final String songCanRen){
    	new SongCanRenWorker(){
    		protected void done() {
    			super.done();
    			if(songCanRen == null) return;
    			
    			if(isNull(songCanRen)){
    				songDanRenBtn.setText("送餐人");
    			}else{
    				songDanRenBtn.setText(songCanRen);
    			}
    		}
    	}.execute();
    }
    
    
    /**
     * Its done() resets songDanRenBtn to the placeholder, which subclasses may then overwrite.
     */
    class SongCanRenWorker extends SwingWorker<Void, Void>{

		@Override
		protected Void doInBackground() throws Exception {
			return null;
		}
    	
    	protected void done() {
    		songDanRenBtn.setText("送餐人");
		}
    }
    
    //刷新工时按钮
    private void refreshOptionBtnBgImg(ActionEvent e){
    	btnWeiPaiGong.setBackgroundImage(DspTaiDlg.zaiyongBtnBg); 
    	btnYiPaiGong.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);; 
    	btnYiJieDan.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);; 
		if(e == null){
			btnWeiPaiGong.setBackgroundImage("button_selected_backgroup/RR_MAIN.png");
    	}else{
        	ButtonWrapper btn = (ButtonWrapper)((AbstractButton)e.getSource()).getParent();
        	btn.setBackgroundImage("button_selected_backgroup/RR_MAIN.png");
    	}
    }
    
    /**
     * Title on the left, selection summary in the centre, and a printer icon on the right whose
     * click reprints the checked rows.
     */
    private JPanel createTopPanel(){
    	JLabel titleLbl = new JLabel(getStr("SongCanGuanLiDlg.title"), JLabel.LEFT);
		titleLbl.setForeground(Color.WHITE);
		titleLbl.setFont(getFontInTextBox());
		
		JLabel iconLbl = new JLabel(ImageManager.getImgIcon("Icon/48-48/printer.png"), JLabel.RIGHT);
		
    	JPanel pane = new TransparentPanel(new BorderLayout());
    	pane.add(titleLbl, BorderLayout.WEST);
    	pane.add(createBillSeletedTipPane(), BorderLayout.CENTER);
    	pane.add(iconLbl, BorderLayout.EAST);
    	iconLbl.addMouseListener(new MouseAdapter() {
    		@Override
    		public void mouseClicked(MouseEvent e) {
    			/*
    			 * 重印
    			 */
    			//1.选中的账单
    			final List<String> selBillList = getSelBillID();
    			// The empty-selection message is shown in every view; the WEIPAIGONG check comes
    			// after it, so in that view a click then does nothing.
    			if(selBillList.isEmpty()) {
    				SongCanGuanLiDlg.this.showMessageDialog(getStr("SongCanGuanLiDlg.emptyReprintBillTips"));
    				return;
    			}
    			if(curOption == Option.WEIPAIGONG) return;
    			
    			//2.重印
    			new SwingWorker<Void, Void>(){
					// Prints in the background, one job per checked ID, using the map from
					// getComPara with {@BillID} set to that ID: Nodiscount_KC in YIPAIGONG,
					// CheckOut_KC otherwise. curOption is read when the worker runs, not when the
					// icon was clicked.
					protected Void doInBackground() throws Exception {
			    		ActionBase ac = getActionManager().getBingTaiAction();
			    		for (String string : selBillList) {
			    			Map paras = ac.getComPara();
							paras.put("{@BillID}", string);
							
			    			if(curOption == Option.YIPAIGONG){
								ac.createLMLPrintJob(PrintBillType.Nodiscount_KC, paras, null);
							}else{
								ac.createLMLPrintJob(PrintBillType.CheckOut_KC, paras, null);
							}
						}
			    		return null;
					}
    			}.execute();
			}
		});
    	return pane;
    }
    
    /**
     * The left side splits 6 grid rows, 5 for the bill table and 1 for the SongCanRen button; the
     * report panel on the right is held at width 350.
     */
    private JPanel createCenterPanel(){
    	
    	
    	billReportPane = new BillReportPanel(this);
    	
    	GridBagLayoutEx gx = new GridBagLayoutEx(6, 1, new Insets(0, 0, 0, 0));
    	gx.addComponent(createBillPane(), 0, 0, 1, 5);
    	gx.addComponent(createSongCanRenPane(), 0, 5, 1, 1);
    	JPanel leftPane = new TransparentPanel(new BorderLayout());
    	gx.doLayout(leftPane);
    	
    	JPanel pane = new TransparentPanel(new BorderLayout());
    	pane.add(leftPane, BorderLayout.CENTER);
    	pane.add(billReportPane, BorderLayout.EAST);
    	fixSize(billReportPane, new Dimension(350, 0));
    	
    	ComponentWrapper c = new ComponentWrapper(pane, "default.png");
    	c.setImageDisplayMode("Centre");
    	
    	return PanelWraper.getBordPanel(c, BORDER_TOP, null, BORDER_BUTTOM, null);
    }
    
    /**
     * songDanRenBtn opens the SongCanRen chooser through SelSongCanRenDlg.
     */
    private JPanel createSongCanRenPane(){
    	songDanRenBtn = new ButtonWrapper();
    	songDanRenBtn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
    	songDanRenBtn.setFont(getFontInBtn());
    	songDanRenBtn.setAction(new SelSongCanRenDlg());
    	
    	GridBagLayoutEx gx = new GridBagLayoutEx(1, 4, new Insets(0, 0, 5, 0));
    	gx.addComponent(songDanRenBtn, 0, 0, 1, 1);
    	
    	JPanel contentPane = new JPanel();
		contentPane.setBackground(PopDlgBase.MAIN_COLOR);
		contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    	gx.doLayout(contentPane);
    	
    	return contentPane;
    }
    
    /**
     * Ten buttons sit in one pageable row of ten, in this order. setBottomBtnVisible replaces
     * btnMoreWayJieDan's action for each view.
     */
    private JPanel createBottomPanel() {
    	ButtonWrapper btnShangYe = new ButtonWrapper(new PrePage(), PopDlgBase.UP_FORWORD);
    	ButtonWrapper btnXiaYe = new ButtonWrapper(new NextPage(), PopDlgBase.DOWN_FORWORD);
    	
    	btnWeiPaiGong = new ButtonWrapper(new ActionWeiPaiGong(), DspTaiDlg.zaiyongBtnBg);
    	btnYiPaiGong = new ButtonWrapper(new ActionYiPaiGong(), DspTaiDlg.zaiyongBtnBg);
    	btnYiJieDan = new ButtonWrapper(new ActionYiJieDan(), DspTaiDlg.zaiyongBtnBg);
    	
    	btnPaiGong = new ButtonWrapper(new ActionPaiGong(), DspTaiDlg.kongtaiBtnBg);
    	btnMoreWayJieDan = new ButtonWrapper(new ActionMoreWayJieDan(), DspTaiDlg.kongtaiBtnBg);
    	btnJieDan = new ButtonWrapper(new ActionJieDan(), DspTaiDlg.kongtaiBtnBg);
    	btnSongCanTuiDan = new ButtonWrapper(new ActionSongCanTuiDan(), DspTaiDlg.kongtaiBtnBg);
    	ButtonWrapper btnTuiChu = new ButtonWrapper(new ActionTuiChu(), DspTaiDlg.kongtaiBtnBg);

    	optionPane = new PanelCanBeTurnedForBtn(1, 10);
    	optionPane.addBtn(btnShangYe);
    	optionPane.addBtn(btnXiaYe);
    	optionPane.addBtn(btnWeiPaiGong);
    	optionPane.addBtn(btnYiPaiGong);
    	optionPane.addBtn(btnYiJieDan);
    	optionPane.addBtn(btnPaiGong);
    	optionPane.addBtn(btnMoreWayJieDan);
    	optionPane.addBtn(btnJieDan);
    	optionPane.addBtn(btnSongCanTuiDan);
    	optionPane.addBtn(btnTuiChu);
    	optionPane.reflash();
    	
    	JPanel pane = optionPane.getBtnPanel();
		setComponentsFont(pane, getFontInBtn());
		
    	return pane;
	}
    
    private JPanel createStatusPanel() {
		saleNumMaxLbl = new JLabel();
		statusInfoBar.addDspLbls(new JLabel[]{saleNumMaxLbl});
		return statusInfoBar;
	}
    
    /**
     * Cell colours depend on column 13 and curOption. A DefaultTableCellRenderer instance is
     * reused for many cells, so every path sets a background to keep a highlight from carrying
     * over to the next cell.
     */
    private JPanel createBillPane(){
    	final int rowHight = 40;
		billTableModel = new BillTableModel();
		billTable = new CommonTable(billTableModel){
	    	public TableCellRenderer getCellRenderer(int row, int column) {
				TableCellRenderer superRenderer = super.getCellRenderer(row, column);
				if (!(superRenderer instanceof DefaultTableCellRenderer)) return superRenderer;
				
		    	DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)superRenderer;
		    	// Row indexes outside billData skip the colouring.
		    	if(row < 0 || row >= billData.size()) return renderer;
		    	
		    	Integer time = (Integer)billData.get(row)[13];
		    	if(time == null){
		    		renderer.setBackground(Color.white);
		    		return renderer;
		    	}
		    	
		    	// 时间超时
		    	Integer overTimeWEIPAIGONG = getQjcsManager().getIntValue(QJCSManager.g_WaiMaiWeiPaiGongTips, 20);
		    	Integer overTimeYIPAIGONG = getQjcsManager().getIntValue(QJCSManager.g_WaiMaiWeiJieDanTips, 40);
		    	if(curOption == Option.WEIPAIGONG && time > overTimeWEIPAIGONG){
		    		renderer.setBackground(new Color(17, 255, 255));// 超时后高亮显示
		    	}else if(curOption == Option.YIPAIGONG && time > overTimeYIPAIGONG){
		    		renderer.setBackground(new Color(17, 255, 255));// 超时后高亮显示
		    	}else{
		    		renderer.setBackground(Color.white);
		    	}
		    	
		    	return renderer;
		    }
		};
		billTable.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
		billTable.getTableHeader().setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 11));
		billTable.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 13));
		billTable.setRowHeight(rowHight);
		billTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		billTable.setOpaque(false);
		
		// Column 4 is left without a set width.
		billTable.setColWidth(0, 30);
		billTable.setColWidth(1, 100);
		billTable.setColWidth(2, 60);
		billTable.setColWidth(3, 60);
		billTable.setColWidth(5, 40);
		billTable.setColWidth(6, 80);
		billTable.setColWidth(7, 100);
		billTable.setColWidth(8, 60);
		
		// Selection drives currBillID, the SongCanRen label and the report panel.
		billTable.getSelectionModel().addListSelectionListener(new BillSeletionListener());
		billTable.setRequestFocusEnabled(false);
		
		checkAllBill = new JCheckBox();
		// The column-0 header shows checkAllBill in a bevelled panel; other header cells keep the
		// default look with a bevel border and no background.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				if(column == 0){
					checkAllBill.setHorizontalAlignment(SwingConstants.CENTER);
			    	JPanel pane = new JPanel(new BorderLayout());
	            	pane.setBorder(BorderFactory.createRaisedBevelBorder());
	            	pane.add(checkAllBill, BorderLayout.CENTER);
	            	return pane;
				}else{
					Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			    	if(comp instanceof JComponent){
		            	((JComponent)comp).setBorder(BorderFactory.createRaisedBevelBorder());
		            }
			    	
			    	comp.setBackground(null);
		        	return comp;
				}
			}
		}; 
		// Column 0's identifier is the empty name added first in setBillInofTableTitle, so
		// getColumn("") finds it.
		billTable.getColumn("").setHeaderRenderer(renderer);
		billTable.getTableHeader().addMouseListener(new MouseAdapter() {
	    	public void mouseClicked(MouseEvent e) {
	    		// A click on the column-0 header flips checkAllBill and sets every row's check to
	    		// the new value, then refreshes the table and the summary.
	    		if(billTable.getColumnModel().getColumnIndexAtX(e.getX()) == 0){
	    			boolean b = !checkAllBill.isSelected();
	    			checkAllBill.setSelected(b);
	    			billTable.getTableHeader().repaint();
	    			for (int i = 0; i < billData.size(); i++) {
	    				billData.get(i)[0] = b;
					}
	    			billTableModel.fireTableDataChanged();
	    			refreshBillSelectedTipPane();
	    		}
	    	}
	    });
    	JPanel pane = new TransparentPanel(new BorderLayout());
    	pane.add(new JScrollPane(billTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
    	
    	
    	return pane;
    }
    
    /**
     * Three labels: the checked count on the left, the total in the centre and the selected row's
     * SongCanRen on the right, with 200 of horizontal padding on each side.
     */
    private JPanel createBillSeletedTipPane(){
    	selectedNumLbl = createLbl("", JLabel.LEFT);
    	totalPriceLbl = createLbl("", JLabel.CENTER);
    	songCanRenLbl = createLbl("", JLabel.RIGHT);
    	JPanel pane = new TransparentPanel(new BorderLayout(10, 2));
    	pane.add(selectedNumLbl, BorderLayout.WEST);
    	pane.add(totalPriceLbl, BorderLayout.CENTER);
    	pane.add(songCanRenLbl, BorderLayout.EAST);
    	pane.setBorder(BorderFactory.createEmptyBorder(0, 200, 0, 200));
    	return pane;
    }
    
    private JLabel createLbl(String text, int horizontalAlignment) {
    	JLabel lbl = new JLabel(text);
    	lbl.setHorizontalAlignment(horizontalAlignment);
    	lbl.setForeground(Color.WHITE);
    	lbl.setFont(getFontInBtn());
    	return lbl;
	}
    
    /**
     * Returns the IDs of checked rows in billData order.
     */
    private List<String> getSelBillID(){
    	List<String> billIDList = new ArrayList<String>();
    	for(Object[] obj: billData){
    		if((boolean)obj[0] == false) continue;
    		String billID = (String)obj[1];
    		billIDList.add(billID);
    	}
    	
    	return billIDList; 
    }
    
    private List<Object[]> getSelBill(){
    	List<Object[]> billList = new ArrayList<Object[]>();
    	for(Object[] obj: billData){
    		if((boolean)obj[0] == false) continue;
    		billList.add(obj);
    	}
    	
    	return billList; 
    }
    
    /**
     * WEIPAIGONG shows btnPaiGong, btnMoreWayJieDan (running ActionXiuGai) and btnSongCanTuiDan.
     * YIPAIGONG restores ActionMoreWayJieDan and shows it with btnJieDan and btnSongCanTuiDan.
     * YIJIEDAN hides all four.
     */
    private void setBottomBtnVisible(){
    	switch (curOption) {
		case WEIPAIGONG:
			btnPaiGong.setVisible(true);
			btnMoreWayJieDan.setVisible(true);
			btnMoreWayJieDan.setAction(new ActionXiuGai());
			btnJieDan.setVisible(false);
			btnSongCanTuiDan.setVisible(true);
			break;
		case YIPAIGONG:
			btnPaiGong.setVisible(false);
			btnMoreWayJieDan.setVisible(true);
			btnMoreWayJieDan.setAction(new ActionMoreWayJieDan());
			btnJieDan.setVisible(true);
			btnSongCanTuiDan.setVisible(true);
			break;
		case YIJIEDAN:
			btnPaiGong.setVisible(false);
			btnMoreWayJieDan.setVisible(false);
			btnJieDan.setVisible(false);
			btnSongCanTuiDan.setVisible(false);
			break;

		default:
			break;
		}
    }
  
    public void setCurrBillID(String currBillID){
    	this.currBillID = currBillID;
    }
    
    public String getCurrBillID(){
    	return currBillID;
    }
    
    /**
     * Turns values into a SQL list of quoted literals, doubling embedded quotes; e.g. ("A1",
     * "O'B") gives 'A1', 'O''B'. A null value becomes the quoted text null through String.valueOf,
     * and empty input gives an empty string.
     */
    private static String quoteList(Object... values){
    	StringBuilder sb = new StringBuilder();
    	for (Object v : values) {
    		if (sb.length() > 0) sb.append(", ");
    		sb.append('\'').append(String.valueOf(v).replace("'", "''")).append('\'');
    	}
    	return sb.toString();
    }
    
    
    /**
     * 批量结账
     * @param jzfs 结账方式
     */
    private boolean batchProcessJieZhang(JieZhangFangShi jzfs) {
    	Map<String, String> failResult = new HashMap<String, String>();
    	String billID = null;
    	for(Object[] obj: billData){
    		if((boolean)obj[0] == false) continue;
    		billID = (String)obj[1];
    		String result = jieZhang(billID, jzfs);
    		if(result != ActionBase.SUCCESS) failResult.put(billID, result);
		}
    	
    	if(billID == null){
    		showMessageDialog(getStr("SongCanGuanLiDlg.unselectedBillTips"));
    		return false;
    	}
    	
    	if(failResult.isEmpty()){
    		refreshBillPane();
    		return true;
    	}
    	
    	String tips = Arrays.toString(failResult.keySet().toArray()).replace("[", "").replace("]", "");
    	showMessageDialog(getMessageSource().getMessage("SongCanGuanLiDlg.operationFail", new String[]{tips}));
    	return false;
    }
    
    /**
     * 结账
     * @param billID
     * @param jzfs 
     * @return
     */
	private String jieZhang(String billID, JieZhangFangShi jzfs) {
    	SnackJieZhangAction jzAction = getActionManager().getSnackJieZhangAction();
    	jzAction.setXfdID(billID);
    	jzAction.setJzfs(jzfs);
    	jzAction.setNeedPrn(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_SongCanJieDanXuYaoDaYing, false));
    	return jzAction.execute();
    }
	
	private class BillSeletionListener implements ListSelectionListener{
    	/**
    	 * An empty or out-of-range selection clears the SongCanRen label and empties the report;
    	 * currBillID keeps its previous value.
    	 */
    	public void valueChanged(ListSelectionEvent e) {
			int rowIndex = billTable.getSelectedRow();
			if(billData.isEmpty() || rowIndex < 0 || rowIndex >= billData.size()) {
				songCanRenLbl.setText(getMessageSource().getMessage("SongCanGuanLiDlg.songcanren", new String[]{""}));
				billReportPane.refresh(null, PrintBillType.Nodiscount, null);
				return;
			}
			
			Object[] vals = billData.get(rowIndex);
			setCurrBillID((String)vals[1]);
			
			// Column 8 is SongCanRen; a null value shows as empty.
			String songCanRen = (String)vals[8];
			songCanRen = songCanRen == null ? "" : songCanRen;
			songCanRenLbl.setText(getMessageSource().getMessage("SongCanGuanLiDlg.songcanren", new String[]{songCanRen}));
			
			refreshBillReport();
		}
    	
    	/**
    	 * YIJIEDAN rows are previewed as CheckOut, rows in the other views as Nodiscount.
    	 */
    	private void refreshBillReport() {
			if(curOption == Option.YIJIEDAN){
    			billReportPane.refresh(getCurrBillID(), PrintBillType.CheckOut, null);
	    	}else{
	    		billReportPane.refresh(getCurrBillID(), PrintBillType.Nodiscount, null);
	    	}
		}
    }
    
	/**
	 * Reads billData directly, so replacing or reordering billData needs fireTableDataChanged.
	 * Only the first 9 query columns have names, so columns 9 to 13 stay out of the table.
	 */
	private class BillTableModel extends AbstractTableModel{
    	private List<String> billColNames;
    	public BillTableModel(){
	        billColNames = new Vector<String>();
	        setBillInofTableTitle();
    	}
    	
    	public int getColumnCount() {
    		return billColNames.size();
    	}
    	
    	@SuppressWarnings({ "unchecked", "rawtypes" })
		public Class<?> getColumnClass(int columnIndex) {
    		// The Boolean class makes column 0 render and edit as a checkbox.
    		if (columnIndex == 0) return Boolean.class;
    		
    		return Object.class;
    	}
    	
    	public String getColumnName(int column) {
    		return billColNames.get(column);
    	}
    	
    	public int getRowCount() {
    		return billData.size();
    	}
    	
    	public Object getValueAt(int rowIndex, int columnIndex) {
    		Object retVal = billData.get(rowIndex)[columnIndex];
    		// Null cells are returned before formatting, so a null Gender or amount shows blank.
    		if(retVal == null) return retVal;
    		
    		// Column 2 is formatted by CommonFunc.formate. Column 5 goes through Sex.valueOf, so
    		// the stored text must match a Sex constant name. Column 7 uses sdf.
    		switch(columnIndex) {
    		case 2: retVal = CommonFunc.formate((BigDecimal)retVal); break;
    		case 5: retVal = Sex.convertToString(Sex.valueOf((String)retVal), IWD.getInstance()); break;
    		case 7: retVal = sdf.format(retVal); break;
    		}
    		
    		return retVal;
    	}
    	
    	public boolean isCellEditable(int rowIndex, int columnIndex) {
    	    if(columnIndex == 0){
    	    	return true;
    	    }else{
    	    	return false;
    	    }
    	}
    	
    	/**
    	 * Only checkbox edits are stored, and the summary updates at once.
    	 */
    	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    		if(columnIndex == 0){
	    		billData.get(rowIndex)[columnIndex] = aValue;
	    		refreshBillSelectedTipPane();
    		}
    	}
    	
    	
    	private void setBillInofTableTitle(){
    	    billColNames.add("");
    	    billColNames.add(getStr("SongCanGuanLiDlg.danhao"));
    	    billColNames.add(getStr("SongCanGuanLiDlg.yingshoujine"));
    	    billColNames.add(getStr("SongCanGuanLiDlg.kehu"));
    	    billColNames.add(getStr("SongCanGuanLiDlg.dizhi"));
    	    billColNames.add(getStr("SongCanGuanLiDlg.xingbie"));
    	    billColNames.add(getStr("SongCanGuanLiDlg.dianhua"));
    	    billColNames.add(getStr("SongCanGuanLiDlg.dingcanshijian"));
    	    billColNames.add(getStr("SongCanGuanLiDlg.yewuren"));
    	}
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
    }
    
    /**
     * Moves the selection up one row, stopping at 0; with no selection (-1) it goes to row 0.
     */
    private class PrePage extends AbstractAction {
    	public void actionPerformed(ActionEvent e) {
    		int curRow = billTable.getSelectedRow();
    		--curRow;
    		if(curRow < 0) curRow = 0;
    		billTable.getSelectionModel().setSelectionInterval(curRow, curRow);
    		
    		Rectangle rect = billTable.getCellRect(curRow, 0, true);
    		billTable.scrollRectToVisible(rect);
    	}
    }
    
    /**
     * Moves the selection down, clamped to the last row. With no selection it selects row 0, and
     * on an empty table the two clamps end at 0.
     */
    private class NextPage extends AbstractAction {
    	public void actionPerformed(ActionEvent e) {
    		int curRow = billTable.getSelectedRow();
    		++curRow;
    		if(curRow >= billData.size()) curRow = billData.size() - 1;
    		if(curRow < 0) curRow = 0;
    		billTable.getSelectionModel().setSelectionInterval(curRow, curRow);
    		
    		Rectangle rect = billTable.getCellRect(curRow, 0, true);
    		billTable.scrollRectToVisible(rect);
    	}
    }
    
    /**
     * doClick fires the button's action synchronously, so the view switch, the button backgrounds
     * and the start of the reload happen just as on a user click.
     */
    public void switchOption(Option option){
    	switch(option){
	    	case WEIPAIGONG: btnWeiPaiGong.doClick(); break;
	    	case YIPAIGONG: btnYiPaiGong.doClick(); break;
	    	case YIJIEDAN: btnYiJieDan.doClick(); break;
    	}
    }
    
    /**
     * Each view action sets curOption first, because setBottomBtnVisible, the query and the
     * renderer all read it.
     */
    class ActionWeiPaiGong extends AbstractAction{
    	ActionWeiPaiGong(){
    		super(getStr("SongCanGuanLiDlg.weipaigong"));
    	}
     	public void actionPerformed(ActionEvent e) {
			curOption = Option.WEIPAIGONG;
			setBottomBtnVisible();
			refreshOptionBtnBgImg(e);
			refreshBillPane();
			refreshSongCanRenPane();
     	}
     }
    
    class ActionYiPaiGong extends AbstractAction{
    	ActionYiPaiGong(){
    		super(getStr("SongCanGuanLiDlg.yipaigong"));
    	}
     	public void actionPerformed(ActionEvent e) {
			curOption = Option.YIPAIGONG;
			setBottomBtnVisible();
			refreshOptionBtnBgImg(e);
			refreshBillPane();
			refreshSongCanRenPane();
     	}
     }
    
    class ActionYiJieDan extends AbstractAction{
    	ActionYiJieDan(){
    		super(getStr("SongCanGuanLiDlg.yijiedan"));
    	}
     	public void actionPerformed(ActionEvent e) {
			curOption = Option.YIJIEDAN;
			setBottomBtnVisible();
			refreshOptionBtnBgImg(e);
			refreshBillPane();
			refreshSongCanRenPane();
     	}
     }
    
    class ActionPaiGong extends AbstractAction{
    	ActionPaiGong(){
    		super(getStr("SongCanGuanLiDlg.paigong"));
    	}
     	public void actionPerformed(ActionEvent e) {
     		//0. 工时不对
     		if(curOption != Option.WEIPAIGONG) return;
     		
     		//1.选中的账单
			List<String> selBillList = getSelBillID();
			if(selBillList.isEmpty()) {
				showMessageDialog(getStr("SongCanGuanLiDlg.emptyBillTips"));
				return;
			}
    		
    		//2.选择的送货人
    		if(isNull(selectedSongCanRen)){
    			showMessageDialog(getStr("SongCanGuanLiDlg.emptyPaigongTips"));
    			return;
    		}
    		
    		//3.弹出提示
    		if(showConfirmDialog(getMessageSource().getMessage("SongCanGuanLiDlg.paigongTips", new String[]{selectedSongCanRen})) != JOptionPane.OK_OPTION)return;
    		
    		//4.派工
    		String songCanRen = selectedSongCanRen;
    		// The name is copied before selectedSongCanRen is cleared so that promptJieDan still
    		// receives it; promptJieDan sets it back if that person has more than one unsettled
    		// row.
    		processPaiGong(selBillList, selectedSongCanRen);
    		
    		//5.清除记录
    		selectedSongCanRen = "";
    		songDanRenBtn.setText(selectedSongCanRen);
    		
    		//6.刷新档案
    		refreshBillPane();
    		
    		//7.询问是否结账
    		promptJieDan(songCanRen);
     	}
     	
     	/**
     	 * One UPDATE sets SongCanRen and SongCanShiJian on all listed rows, then MaiDanAction runs
     	 * for each ID with AppModel.SNACK. Once the rows have a SongCanRen, the WEIPAIGONG reload
     	 * no longer lists them.
     	 */
     	private void processPaiGong(List<String> selBillList, String songCanRen){
     		if(selBillList == null || selBillList.isEmpty() || isNull(songCanRen)) return;
     		String inClause = quoteList(selBillList.toArray());
    		String sql = "\n";
			sql += "UPDATE XiaoFeiDan\n ";
			sql += String.format("SET SongCanRen = '%s'\n ", songCanRen.replace("'", "''"));
			sql += "\t, SongCanShiJian = GETDATE()\n ";
			sql += String.format("WHERE XiaoFeiDanID IN (%s)\n ", inClause);
			executeUpdateSql(sql);
			
			//对每个订单执行买单动作
			for (String billID : selBillList) {
				MaiDanAction maiDanAction = getActionManager().getMaiDanAction();
				maiDanAction.setXfdName(billID);
				maiDanAction.setAppModel(AppModel.SNACK);
				maiDanAction.execute();
			}
     	}
     }
    
    class ActionXiuGai extends AbstractAction{
    	ActionXiuGai(){
    		super(getStr("SongCanGuanLiDlg.XiuGai"));
    	}
     	/**
     	 * Needs exactly one checked row. Setting IsOrder = 0 removes it from all three views,
     	 * since each query requires IsOrder = 1. MaiDanZhuangTai becomes DMD and the KaiTai
     	 * station fields take this workstation's values; then the snack model dialog opens on that
     	 * ID and this dialog hides.
     	 */
     	public void actionPerformed(ActionEvent e) {
     		//0. 工时不对
     		if(curOption != Option.WEIPAIGONG) return;
     		
     		//1.选中的账单
			List<String> selBillList = getSelBillID();
			if(selBillList.isEmpty()) {
				showMessageDialog(getStr("SongCanGuanLiDlg.unselectedBillTips"));
				return;
			}
			if(selBillList.size() > 1) {
				showMessageDialog(getStr("SongCanGuanLiDlg.needOneBill"));
				return;
			}
			
			Prn_WorkStation station = getQjcsManager().getWorkstation();
			
			//2.更新IsOrder为0, 重新开台
			String sql = "UPDATE XiaoFeiDan\n";
			sql += String.format("SET IsOrder = 0, MaiDanZhuangTai = '%s'\n", XiaoFeiDanZT.DMD);
			sql += String.format("\t,KaiTaiStationID = %s, KaiTaiStationName = %s\n", quoteList(station.getID()), quoteList(station.getName()));
			sql += String.format("WHERE XiaoFeiDanID = %s\n", quoteList(selBillList.get(0)));
			executeUpdateSql(sql);
			
			//3.刷新档案
			refreshBillPane();
			
			//4.进入点菜界面
			//显示主菜单，隐藏订单管理界面
			getDlgManager().getSnackModelDlg().reflash(selBillList.get(0));
			getDlgManager().getSnackModelDlg().setVisible(true);
			setVisible(false);
     	}
     }
    
    
    class ActionMoreWayJieDan extends AbstractAction{
    	ActionMoreWayJieDan(){
    		super(getStr("SongCanGuanLiDlg.duofangshijiedan"));
    	}
     	/**
     	 * Needs exactly one checked row, which JieZhangDlg handles. The cash box opens and the
     	 * list reloads only when isDateChanged reports a change after setVisible returns.
     	 */
     	public void actionPerformed(ActionEvent e) {
     		//1.选中的账单
			List<String> selBillList = getSelBillID();
			if(selBillList.isEmpty()) {
				showMessageDialog(getStr("SongCanGuanLiDlg.unselectedBillTips"));
				return;
			}
			if(selBillList.size() > 1) {
				showMessageDialog(getStr("SongCanGuanLiDlg.needOneBill"));
				return;
			}
			
			JieZhangDlg dlg = getDlgManager().getJieZhangDlg();
			dlg.setCurrBillID(selBillList.get(0));
			dlg.reflash();
			dlg.setVisible(true);
			if(! dlg.isDateChanged()) return;
			
			getCashBoxManager().open(null);
			refreshBillPane();
     	}
    }
    
    class ActionJieDan extends AbstractAction{
    	ActionJieDan(){
    		super(getStr("SongCanGuanLiDlg.jiedan"));
    	}
     	/**
     	 * Settles every checked row with KSJZ; the cash box opens whatever the outcome, even when
     	 * nothing is checked.
     	 */
     	public void actionPerformed(ActionEvent e) {
     		batchProcessJieZhang(JieZhangFangShi.KSJZ);
     		getCashBoxManager().open(null);
     	}
     }
    
    class ActionSongCanTuiDan extends AbstractAction{
    	ActionSongCanTuiDan(){
    		super(getStr("SongCanGuanLiDlg.songcantuidan"));
    	}
     	
		@Override
		public void actionPerformed(ActionEvent e) {
			List<String> bills = getSelBillID();
			if(bills.isEmpty()) {
    			showMessageDialog(getStr("SongCanGuanLiDlg.unselectedBillTips"));
    			return;
    		}
			
    		if(showConfirmDialog(getMessageSource().getMessage("SongCanGuanLiDlg.tuiDanTips", new String[]{String.valueOf(bills.size())})) != JOptionPane.OK_OPTION)return;
			
			if(!tuiAllCai()) return;
			batchProcessJieZhang(JieZhangFangShi.LJZ);
		}
		
		/**
		 * Needs at least one checked row and a user from getTYQXAuthUser, otherwise it returns
		 * false. TuiAllCaiDlg handles the first ID interactively. Only if it reports a change are
		 * all IDs flagged SongCanTuiCai = 1 and the remaining IDs processed with the same reason
		 * and the authoriser's staff name.
		 */
		private boolean tuiAllCai(){
			//1. 获取选中的帐单ID
    		List<String> billIDs = new ArrayList<String>();
    		for(Object[] obj: billData){
    			if((boolean)obj[0] == false) continue;
        		String billID = (String)obj[1];
        		billIDs.add(billID);
    		}
    		
    		//2. 特殊授权
    		XiTongYongHu authUser = getTYQXAuthUser("tuiAllCai", "DspDanDlg.czsq.alltcTips");
    		if(billIDs == null || billIDs.isEmpty() || authUser == null) return false;
    		
    		//3. 退台界面
    		TuiAllCaiDlg tcDlg = getDlgManager().getTuiAllCaiDlg();
			tcDlg.reflash(billIDs.get(0), authUser);
			tcDlg.setVisible(true);// 显示退台界面
			//3.1 判断是否如果退台
			if(!tcDlg.isDataChanged()) return false;
			
			//4. 送餐退菜标记
			Object[] billIDArr = billIDs.toArray();
			updSongCanTuiCaiFlg(billIDArr);
			//5. 更新订单
			for (int i = 1; i < billIDs.size(); i++) {
				tcDlg.tuiAllCai(billIDs.get(i), tcDlg.getCurTcyy(), authUser.getStaffName());
			}
			
			return true;
		}
		
		/**
	     * 更新送餐退菜标记
	     */
		private void updSongCanTuiCaiFlg(Object... billID) {
			if (billID == null || billID.length == 0)
				return;

			String strInClause = quoteList(billID);
			String sql = "UPDATE XiaoFeiDan\n";
			sql += "SET SongCanTuiCai=1\n";
			sql += String.format("WHERE XiaoFeiDanID IN(%s)\n", strInClause);
			executeUpdateSql(sql);
		}
     }
    
    class ActionTuiChu extends AbstractAction {
    	ActionTuiChu(){
    		super(getStr("MenuDlg.QuitSystem"));
    	}
     	/**
     	 * Hides the dialog, then releases it with dispose.
     	 */
     	public void actionPerformed(ActionEvent e) {
     		setVisible(false);
     		dispose();
     	}
     }
    
    class ActionReprint extends AbstractAction{
     	public void actionPerformed(ActionEvent e) {
     		ActionBase ac = getActionManager().getBingTaiAction();
     		Map paras = ac.getComPara();
			paras.put("{@BillID}", "");
			ac.createLMLPrintJob(PrintBillType.CheckOut, paras, null);
     	}
    }
    
    private class SelSongCanRenDlg extends AbstractAction{

		@Override
		public void actionPerformed(ActionEvent e) {
			SongCanRenDlg dlg = getDlgManager().getSongCanRenDlg();
			dlg.reflash();
			dlg.setVisible(true);
			
			selectedSongCanRen = dlg.getSongCanRen();
			songDanRenBtn.setText(selectedSongCanRen);
		}
    }
    
    
    /**
     * The three list views; each maps to one view button, one query filter and one set of visible
     * action buttons.
     */
    private enum Option{
    	WEIPAIGONG, YIPAIGONG, YIJIEDAN
    }
    
    /**
     * Starts in WEIPAIGONG. The query builder, renderer, reprint, button visibility and report
     * preview all read it.
     */
    private Option curOption = Option.WEIPAIGONG;
    
    //操作
    private String selectedSongCanRen; //选择的送餐人
    
    //数据
    private String currBillID;
    
    //数据
    private List<Object[]> billData = new ArrayList<Object[]>();
    
    //数据
    private BillTableModel billTableModel;
    private CommonTable billTable;
    
    private JLabel selectedNumLbl;
    private JLabel totalPriceLbl;
    private JLabel songCanRenLbl;
    
    
    
    /**
     * Its text follows selectedSongCanRen after scans, chooser picks and assignment;
     * refreshSongCanRenPane sets it from the value passed in.
     */
    private ButtonWrapper songDanRenBtn;
    
    private PanelCanBeTurnedForBtn optionPane;
    private BillReportPanel billReportPane;
    
    //操作按钮
    private ButtonWrapper btnWeiPaiGong;
    private ButtonWrapper btnYiPaiGong;
    private ButtonWrapper btnYiJieDan;
    
    private ButtonWrapper btnPaiGong;
    private ButtonWrapper btnMoreWayJieDan;
    private ButtonWrapper btnJieDan;
    private ButtonWrapper btnSongCanTuiDan;
    

    private JCheckBox checkAllBill;//全选
    //存放已扫描的订餐单号,刷新订单列表时清空
    private List<String> scanBillID=new Vector<String>();
    private JLabel saleNumMaxLbl;
}
