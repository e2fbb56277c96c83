/*
 * Builds a full-screen, undecorated customer display that switches between a full-screen
 * advertisement card and an order card through a CardLayout. The order card has a food table with
 * subtotal, discount and total labels on the left. On the right it shows either the current food's
 * picture or a bill name, amount and QR code panel. Callers push state through refresh(...) and
 * reflashQrCode, which fill the table and labels and select the current food, whose picture is
 * loaded in a SwingWorker. Two threads started in initComponents tick the clock label and rotate
 * ad pictures, guided by the volatile isFullScreenAdModel and lastUpdateInfoTime, until dispose
 * interrupts them.
 */
package com.bralarel.qtyy.snack.seconds;

import com.bralarel.framework.QRUtil.QRImgMaker;
import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// 快餐二屏
public class SnackSecondScreenlDlg extends PopDlgBase {

	public SnackSecondScreenlDlg() {
	}

	public SnackSecondScreenlDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		// Both cards are built before playAd starts its thread, because that thread reads
		// adImgPane and fullScreenAdImgPane and would hit nulls if started earlier.
		fullScreenAdImgPane = new JImagePane();
		fullScreenAdImgPane.setBackgroundImage("menu.jpg", "CENTRE_CHOP");
		cardLayout = new CardLayout();
		contentPan = new JPanel(cardLayout);
		contentPan.setBackground(new Color(0, 0, 128));

		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(createLeftPane(), 0, 0, 4, 1);
		gx.addComponent(createRightPane(), 4, 0, 6, 1);

		JPanel foodDspPane = new TransparentPanel();
		gx.doLayout(foodDspPane);

		// These card names must match the strings passed to cardLayout.show in showFullScreenAd
		// and showInfoDsp.
		contentPan.add("advertisementPane", fullScreenAdImgPane);
		contentPan.add("normalPane", foodDspPane);

		setContentPane(contentPan);
		setDlgProtertis();
		playAd();
	}

	/**
	 * Wraps contentPan in a panel with three buttons that switch cards or hide the dialog, then
	 * shows it modally, so setVisible(true) blocks the caller until the dialog is hidden.
	 */
	public void test() {
		JPanel p = new TransparentPanel(new BorderLayout());

		JPanel btnp = new TransparentPanel();
		JButton btn1 = new JButton("全屏播放广告");
		JButton btn2 = new JButton("点菜情况展示");
		JButton btn3 = new JButton("关闭");
		btnp.add(btn1);
		btnp.add(btn2);
		btnp.add(btn3);

		p.add(btnp, BorderLayout.SOUTH);
		p.add(contentPan, BorderLayout.CENTER);

		ActionListener l = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == btn1)
					showFullScreenAd();
				if (e.getSource() == btn2)
					showInfoDsp();
				if (e.getSource() == btn3)
					setVisible(false);
			}
		};
		btn1.addActionListener(l);
		btn2.addActionListener(l);
		btn3.addActionListener(l);

		setContentPane(p);
		setModal(true);
		setVisible(true);
	}

	/**
	 * 显示全屏广告
	 */
	public void showFullScreenAd() {
		cardLayout.show(contentPan, "advertisementPane");
		// The ad thread reads this flag on its next tick and from then on sends pictures to the
		// full-screen pane.
		isFullScreenAdModel = true;
	}

	/**
	 * 显示点菜信息界面
	 */
	public void showInfoDsp() {
		cardLayout.show(contentPan, "normalPane");
		isFullScreenAdModel = false;
		// Stamping the time starts a 30-second window in which the ad thread treats the order
		// display as active; after it lapses, pictures go to the full-screen pane even while this
		// card is shown.
		lastUpdateInfoTime = new Date();
	}

	/**
	 * 刷新页面
	 */
	public void refresh()
	{
		// Always resets the right side to the food picture before choosing the card. An empty or
		// null list selects the ad card; any rows select the order card.
		switchPanel(imgPanel);
		if(foodData!=null&&!foodData.isEmpty())
		showInfoDsp();
		else{
			showFullScreenAd();
		}
	}
	public void reflashQrCode(String billName, String sum, String rqCode) {
		// Only the right side changes. If the full-screen ad card is up, the QR panel stays hidden
		// until showInfoDsp is called. The QR image is rendered at 512 by 512 pixels.
		switchPanel(qrCodePanel);
		labBillName.setText(billName);
		labSum.setText(sum);
		Image image = QRImgMaker.makeImg(rqCode, 512, 512);
		qrcodePanel.setIcon(new ImageIcon(image));
	}
	
	public void refresh(List<Object[]> foodData,String billID,Integer foodPID,String currPaiHao,String xiaoji,String zhekou,String heji)
	{
		// Order matters: the data is set before refresh so its emptiness test sees the new rows.
		// The food PID is set after refresh, because showInfoDsp must make curFoodImgPane visible
		// first, otherwise setCurFoodImg skips the image load. A null list is ignored, so the
		// previous rows stay.
		setFoodData(foodData);
		refresh();
		setCurrBillID(billID);
		setCurrFoodPID(foodPID);
		setCurrPaiHao(currPaiHao);
		setHeji(heji);
		setZhekou(zhekou);
		setXiaoji(xiaoji);
		
	}
	private void setDlgProtertis() {
		// The dialog has no frame and is sized to the whole screen. It is non-modal so the caller
		// keeps running after showing it, and pack applies the preferred size.
		setUndecorated(true);
		setModal(false);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
	}

	private JComponent createLeftPane()
	{
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 3, new Insets(0, 0, 0, 0));
		gx.addComponent(createLeftTopPane(), 0, 0, 3, 1);
		gx.addComponent(createLeftCenterPane(), 0, 1, 3, 7);
		gx.addComponent(createLeftBottomPane(), 1, 8, 2, 3);

		JPanel pane = new TransparentPanel();
		gx.doLayout(pane);

		return pane;
	}

	private JComponent createLeftTopPane() {
		// 牌号居中，账单号左对齐
		paiHaoLbl = createfoodNumberLbl(null);
		// The bill label starts with the localized empty-bill text until setCurrBillID replaces
		// it.
		billNumberLbl = createfoodNumberLbl(getStr("SnackModelDlg.emptyBill"));
		billNumberLbl.setHorizontalAlignment(SwingConstants.LEFT);

		String userName = "";
		// 用户可能为空
		if (getUser() != null) {
			userName = getUser().getStaffName();
		}
		// With the HH:mm format this gives text such as "14:05 " plus the staff name, or a
		// trailing space alone when no user is logged in.
		String text = String.format("%s %s", sdf.format(System.currentTimeMillis()), userName);
		timeUserLbl = createfoodNumberLbl(text);
		// 设置时间和用户名右对齐
		timeUserLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		JPanel paneTemp = new TransparentPanel(new GridLayout(1, 3));
		paneTemp.add(billNumberLbl);
		paneTemp.add(timeUserLbl);

		JPanel pane = new TransparentPanel(new GridLayout(2, 1));
		pane.add(paiHaoLbl);
		pane.add(paneTemp);

		// 每秒刷新时间和用户名
		clockThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Loops until interrupted. An interrupt during sleep throws
					// InterruptedException, which is caught and logged, and that ends the thread;
					// dispose relies on this.
					while (true) {
						String userName = "";
						// 用户可能为空
						if (getUser() != null) {
							userName = getUser().getStaffName();
						}
						String text = String.format("%s %s", sdf.format(System.currentTimeMillis()), userName);
						timeUserLbl.setText(text);
						Thread.sleep(1000);
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		});
		clockThread.start();

		return pane;
	}

	private JComponent createLeftCenterPane() {
		JPanel pane = new TransparentPanel(new BorderLayout());
		pane.add(createFoodTablePane(), BorderLayout.CENTER);

		pane.setBorder(BorderFactory.createMatteBorder(0, 0, 3, 0, Color.WHITE));
		return pane;
	}

	private JComponent createLeftBottomPane() {
		// Each value label starts at "0.00" and is later overwritten by setXiaoji, setZhekou and
		// setHeji; the 3 by 2 grid pairs a left-aligned caption with a right-aligned value.
		JLabel xiaojiLbl = createLbl(getStr("SnackModelDlg.xiaoji"), SwingConstants.LEFT);
		xiaoji = createLbl("0.00", SwingConstants.RIGHT);

		JLabel zhekouLbl = createLbl(getStr("SnackModelDlg.zhekou"), SwingConstants.LEFT);
		zhekou = createLbl("0.00", SwingConstants.RIGHT);

		JLabel hejiLbl = createLbl(getStr("SnackModelDlg.heji"), SwingConstants.LEFT);
		heji = createLbl("0.00", SwingConstants.RIGHT);

		JPanel pane = new TransparentPanel(new GridLayout(3, 2, 2, 2));
		pane.add(xiaojiLbl);
		pane.add(xiaoji);
		pane.add(zhekouLbl);
		pane.add(zhekou);
		pane.add(hejiLbl);
		pane.add(heji);
		return pane;
	}

	private JComponent createRightPane() {
		// Both alternate right-side panels are created once here. rightPanel holds only one of
		// them at a time, and switchPanel moves it.
		curFoodImgPane = new JImagePane();
		curFoodImgPane.setBackground(MAIN_COLOR);
		curFoodImgPane.setBackgroundImage("menu.jpg", "CENTRE_CHOP");
		curFoodImgPane.setBorder(BorderFactory.createLineBorder(Color.white));
		// adImgPane is the small ad target the ad thread writes to when the order display is
		// active.
		adImgPane = new JImagePane();
		adImgPane.setBackground(MAIN_COLOR);
		adImgPane.setBackgroundImage("menu.jpg", "CENTRE_CHOP");
		adImgPane.setBorder(BorderFactory.createLineBorder(Color.white));
		
		imgPanel = new TransparentPanel(new BorderLayout());
		imgPanel.add(curFoodImgPane, BorderLayout.CENTER);
		qrCodePanel = new TransparentPanel(new BorderLayout());
		qrCodePanel.add(createTitlePanel(), BorderLayout.NORTH);
		qrCodePanel.add(createQRCodePanel(), BorderLayout.CENTER);
		rightPanel = new TransparentPanel(new BorderLayout());
		// rightPanel must exist before this call, because switchPanel adds into it.
		switchPanel(imgPanel);
		return rightPanel;
	}

	private JPanel createTitlePanel() {
		labBillName = new JLabel();
		labBillName.setFont(getFontInTextBox());
		labBillName.setForeground(Color.WHITE);
		labBillName.setHorizontalAlignment(JLabel.CENTER);
		labSum = new JLabel();
		labSum.setFont(getFontInTextBox());
		labSum.setForeground(Color.WHITE);
		labSum.setHorizontalAlignment(JLabel.CENTER);
		TransparentPanel panel = new TransparentPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(30, 10, 10, 10));
		panel.setLayout(new GridLayout(2, 1));
		panel.add(labBillName);
		panel.add(labSum);
		return panel;
	}

	private JLabel createQRCodePanel() {
		qrcodePanel = new JLabel();
		qrcodePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return qrcodePanel;
	}

	private void switchPanel(JPanel panel) {
		// removeAll before add keeps exactly one child in the center, and updateUI forces the
		// swapped panel to be laid out and repainted.
		rightPanel.setLayout(new BorderLayout());
		rightPanel.removeAll();
		rightPanel.add(panel, BorderLayout.CENTER);
		rightPanel.updateUI();
	}

	private JLabel billNumberLbl;
	private JLabel paiHaoLbl;
	private JLabel timeUserLbl;
	private Thread clockThread;
	private Thread adThread;

	private void playAd() {
		// The pause per picture comes from the "adStopTime" setting, defaulting to 2, so pictures
		// change every 2000 ms by default.
		final Integer stopTime = getQjcsManager().getIntValue("adStopTime", 2);

		Runnable runable = new Runnable() {

			@Override
			public void run() {
				// With zero ads the loop body never runs and the thread ends at once.
				int adCount = ImageManager.findPhotoNum(PhotoType.GG); 
				 
				for (int i = 0; i < adCount; i++) {
					Image imgIcon;
					try {
						// An interrupt during this sleep, as sent by dispose, logs the exception
						// and ends the thread.
						Thread.sleep(1000 * stopTime);
					} catch (InterruptedException e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						return;
					}

					// True when the last showInfoDsp was more than 30000 ms ago; for example, a
					// call at 10:00:00 makes this true on any tick after 10:00:30.
					boolean isNoPer = lastUpdateInfoTime
							.before(new Date(System.currentTimeMillis() - 1000 * 30));
					// Each picture goes to one pane chosen by mode and staleness, and only if that
					// pane is on screen; otherwise the slot is skipped but the index still
					// advances.
					if (!isFullScreenAdModel && !isNoPer) {
						if (adImgPane.isShowing()) {
							imgIcon = ImageManager.findPhoto(PhotoType.GG, String.valueOf(i));
							showAdImage(adImgPane, imgIcon);
						}
					} else {
						if (fullScreenAdImgPane.isShowing()) {
							imgIcon = ImageManager.findPhoto(PhotoType.GG, String.valueOf(i));
							showAdImage(fullScreenAdImgPane, imgIcon);
						}
					}
					if (!isFullScreenAdModel && isNoPer) {
					}
					// 循环播放
					if (i == adCount - 1)
						i = -1;
				}
			}
		};

		adThread = new Thread(runable);
		adThread.start();
	}

	private void showAdImage(final JImagePane pane, final Image img) {
		// The ad thread is not the event dispatch thread, so the image change is queued onto it.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				pane.setBackgroundImage(img);
			}
		});
	}

	@Override
	public void dispose() {
		// Interrupting both threads makes their sleeps throw, which ends their loops before the
		// window is released.
		if (clockThread != null)
			clockThread.interrupt();
		if (adThread != null)
			adThread.interrupt();
		super.dispose();
	}

	private JLabel createfoodNumberLbl(String defaultText) {
		JLabel foodNumberLbl = new JLabel(defaultText);
		foodNumberLbl.setHorizontalAlignment(JLabel.CENTER);
		// Bold 25-point white centered text, used for the plate number, bill number and clock
		// labels.
		foodNumberLbl.setFont(new Font(CommonFunc.getComFontName(),
				java.awt.Font.BOLD, 25));
		foodNumberLbl.setForeground(Color.white);
		return foodNumberLbl;
	}

	private JLabel createLbl(String text, int horizontalAlignment) {
		JLabel lbl = new JLabel(text);
		lbl.setHorizontalAlignment(horizontalAlignment);
		lbl.setForeground(Color.WHITE);
		lbl.setFont(getFontInTextBox());
		lbl.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		return lbl;
	}

	/**
	 * Builds a count label and a price label side by side over a scaled totalprice.png background.
	 */
	private JComponent createTotalPane() {
		JLabel totalCountLbl = new JLabel("0");
		totalCountLbl.setHorizontalAlignment(SwingConstants.LEFT);
		totalCountLbl.setForeground(Color.WHITE);
		totalCountLbl.setFont(getFontInStatusBar());

		JLabel totalPriceLbl = new JLabel("￥0.00");
		totalPriceLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		totalPriceLbl.setForeground(Color.WHITE);
		totalPriceLbl.setFont(getFontInStatusBar());

		JImagePane totalPane = new JImagePane();
		totalPane.setBackgroundImage("totalprice.png", "Scaled");
		totalPane.setLayout(new GridLayout(1, 2, 2, 2));
		totalPane.add(totalCountLbl);
		totalPane.add(totalPriceLbl);

		return totalPane;
	}

	private JComponent createFoodTablePane() {
		// The header and the rows both start at 30 pixels; the multi-line renderer on column 1 may
		// later grow single rows. Columns 0, 2 and 3 get fixed widths for number, quantity and
		// amount.
		int rowHight = 30;
		foodTableModel = new FoodTableModel();
		foodTable = new CommonTable(foodTableModel);
		foodTable.getTableHeader().setPreferredSize(new Dimension(0, rowHight));
		foodTable.getTableHeader().setFont(
				new Font(CommonFunc.getComFontName(), Font.BOLD, 23));
		foodTable.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 23));
		foodTable.setRowHeight(rowHight);
		foodTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		foodTable.setColWidth(0, 30);
		foodTable.setColWidth(2, 80);
		foodTable.setColWidth(3, 80);

		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Component comp = super.getTableCellRendererComponent(table,
						value, isSelected, hasFocus, row, column);
				((JComponent) comp).setBorder(BorderFactory
						.createRaisedBevelBorder());
				// A null background makes the header cell take its background from its parent,
				// while the bevel border still marks each header cell.
				comp.setBackground(null);
				comp.setForeground(Color.BLACK);
				switch (column) {
				case 1:
					((JLabel) comp).setHorizontalAlignment(SwingConstants.LEFT);
					break;
				case 2:
					((JLabel) comp)
							.setHorizontalAlignment(SwingConstants.RIGHT);
					break;
				case 3:
					((JLabel) comp)
							.setHorizontalAlignment(SwingConstants.RIGHT);
					break;
				}
				return comp;
			}
		};

		foodTable.getTableHeader().setDefaultRenderer(renderer);
		MultiLineTableCellRender mutiRender = new MultiLineTableCellRender();
		// The item column wraps long names instead of cutting them off.
		foodTable.getColumnModel().getColumn(1).setCellRenderer(mutiRender);
		foodTable
				.setSelectionBackground(foodTable.getTableHeader().getBackground());
		foodTable.setSelectionForeground(Color.BLACK);
		foodTable.setForeground(Color.white);
		foodTable.setBackground(new Color(0, 0, 128));
		foodTable.setBorder(null);
		foodTable.setGridColor(new Color(0, 0, 128));
		foodTable.setOpaque(false);
		foodTable.getTableHeader().setOpaque(true);
		// With both scrollbars off, moving through rows relies on scrollRectToVisible, as in
		// selCurFood.
		JScrollPane scrollPane = new JScrollPane(foodTable,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setOpaque(false);
		scrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0,0,128)));
		scrollPane.getViewport().setOpaque(false);
		return scrollPane;
	}

	/**
	 * A word-wrapping JTextArea used as a renderer, which resizes its row to fit the tallest
	 * wrapped text.
	 */
	public class MultiLineTableCellRender extends JTextArea implements
			TableCellRenderer { 
		public MultiLineTableCellRender() {
			setLineWrap(true);
			setWrapStyleWord(true);
			setBorder(BorderFactory.createEmptyBorder(1, 1, 0, 0)); // 加空边

		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// For each column of the row, the renderer loads that cell's text, sizes itself to
			// this column's width with zero height, and keeps the tallest preferred height, never
			// below 18. For example, a name that wraps to two lines roughly doubles the row.
			int maxPreferredHeight = 18;
			for (int i = 0; i < table.getColumnCount(); i++) {
				setText("" + table.getValueAt(row, i));
				setSize(table.getColumnModel().getColumn(column).getWidth(), 0);
				maxPreferredHeight = Math.max(maxPreferredHeight,
						getPreferredSize().height);
			}

			// The row height is only set when it differs, since setting it triggers a relayout and
			// a new render pass.
			if (table.getRowHeight(row) != maxPreferredHeight) {
				table.setRowHeight(row, maxPreferredHeight);
			}

			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			setFont(table.getFont());
			// The measuring loop left the last column's text in place, so the real cell value is
			// restored here; null shows as empty.
			setText((value == null) ? "" : value.toString());
			return this;
		}
	}

	/********************************************************************************/
	/** Setter and getter functions ************************************************/
	public void setCurrBillID(String currBillID) {
		this.currBillID = currBillID;
		// A null bill clears both the bill label and the plate number label.
		if (currBillID == null) {
			billNumberLbl.setText(currBillID);
			paiHaoLbl.setText(null);
		} else {
			billNumberLbl.setText(String.format("%s", currBillID));
		}
	}

	public String getCurrBillID() {
		return currBillID;
	}
	
	/**
	 * The last PID for which an image lookup was started; null forces the next visible call to
	 * load again.
	 */
	private Integer preFoodPID = null;
	public void setCurrFoodPID(Integer currFoodPID) {
		this.currFoodPID = currFoodPID;
		// A null PID returns early, leaving the table selection and the picture as they were.
		if(currFoodPID==null)return;
		selCurFood();

		setCurFoodImg();
	}

	private JPanel contentPan;

	private CardLayout cardLayout;
	private JImagePane curFoodImgPane;
	private JImagePane adImgPane;
	private JImagePane fullScreenAdImgPane;
	
	private void setCurFoodImg()
	{
		// A background lookup starts only when the food image is on screen and the PID differs
		// from the last one handled. While it is off screen the last handled PID is cleared so a later
		// call loads it.
		if(curFoodImgPane.isShowing()&&preFoodPID!=currFoodPID)
		{
			preFoodPID = currFoodPID;
			new SwingWorker<Void, Void>(){
				// foodPID records the PID at launch so done can drop a result that no longer
				// matches the current food.
				private Integer foodPID = currFoodPID;
				private Image img;
				@Override
				protected Void doInBackground() throws Exception {
					// Runs off the event thread: finds the picture ID for the PID, then loads the
					// photo for it. A missing photo leaves img null.
					String sql = "";
					//查找菜品图片ID
					sql =  "SELECT xfcp.XiaFeiCaiPingID\n";   
					sql += "FROM XiaoFeiCaiPing xfcp \n"; 
					sql += String.format("WHERE xfcp.PID = %d",currFoodPID); 
					//读取菜品图片
					String foodId = (String)executeSqlRetObj(sql); 
					img = ImageManager.findPhoto(PhotoType.CP, foodId);
					return null;
				}
				@Override
				protected void done() {
					//后台查询期间当前菜品可能已变化
					
					if(foodPID!=currFoodPID)return;
					// An unchanged picture is not reset. A null result shows the setup.png
					// placeholder instead.
					if(curFoodImgPane.getBackgroundImage()==img)return;
					if(img==null)
						curFoodImgPane.setBackgroundImage("setup.png");
					else
						curFoodImgPane.setBackgroundImage(img);
				}
			}.execute();
		}
		else if(!curFoodImgPane.isShowing()){
			preFoodPID = null;
		}
	}

	
	private void selCurFood(){
		// Matches currFoodPID against the last element of each row, which must be an Integer. The
		// first match is selected and scrolled into view; with no match the selection stays.
		for (int i = 0; i < foodData.size(); i++) {
			Object[] v = foodData.get(i);
			if (currFoodPID.compareTo((Integer) v[v.length-1]) == 0) {
				foodTable.getSelectionModel().setSelectionInterval(i, i);

				Rectangle rect = foodTable.getCellRect(i, 1, true);
				foodTable.scrollRectToVisible(rect);
				break;
			}
		}
	}
	public Integer getCurrFoodPID() {
		return currFoodPID;
	}

	public void setFoodData(List<Object[]> foodData) {
		if(foodData==null)return ;
		// The given list itself is kept, not a copy. The model is told to reload, and row 0 is
		// selected by default.
		this.foodData = foodData;
		foodTableModel.fireTableDataChanged();
		foodTable.getSelectionModel().addSelectionInterval(0, 0);
	}

	public List<Object[]> getFoodData() {
		return foodData;
	}

	public void setCurrPaiHao(String currPaiHao) {
		this.currPaiHao = currPaiHao;
		// When isNull reports the plate number as absent, the label is cleared rather than left
		// with the old value.
		if(isNull(currPaiHao)) {
			paiHaoLbl.setText("");
		} else{
			paiHaoLbl.setText(String.format("%s", currPaiHao));
		}
	}

	public String getCurrPaiHao() {
		return currPaiHao;
	}

	public void setXiaoji(String xiaoji) {
		this.xiaoji.setText(xiaoji);
	}

	public void setZhekou(String zhekou) {
		this.zhekou.setText(zhekou);
	}

	public void setHeji(String heji) {
		this.heji.setText(heji);
	}
	
	
	
	/**
	 * The model has four columns. Column 0 is a 1-based row number, and columns 1 to 3 map to row
	 * array indexes 0 to 2; for example, row 2, column 3 shows foodData.get(2)[2]. Later array
	 * elements, such as the PID read by selCurFood, are not shown.
	 */
	private class FoodTableModel extends AbstractTableModel {
		private List<String> foodColNames = new Vector<String>();

		public FoodTableModel() {
			setfoodInofTableTitle();
		}

		@Override
		public int getColumnCount() {
			return foodColNames.size();
		}

		@Override
		public String getColumnName(int column) {
			return foodColNames.get(column);
		}

		@Override
		public int getRowCount() {
			return getFoodData().size();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0)
				return rowIndex + 1;
			return getFoodData().get(rowIndex)[columnIndex - 1];
		}

		// set foodInofTable Title
		private void setfoodInofTableTitle() {
			foodColNames.add("#");
			foodColNames.add(getStr("SnackModelDlg.xiangmu"));
			foodColNames.add(getStr("SnackModelDlg.shuliang"));
			foodColNames.add(getStr("SnackModelDlg.jine"));
		}
	}

	private class PrePage extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			int curRow = foodTable.getSelectedRow();
			// Moves the selection up one row, clamped at 0. With no selection, -1 becomes -2 and
			// then 0.
			if (--curRow < 0)
				curRow = 0;
			foodTable.getSelectionModel().setSelectionInterval(curRow, curRow);

			Rectangle rect = foodTable.getCellRect(curRow, 0, true);
			foodTable.scrollRectToVisible(rect);
		}
	}

	private class NextPage extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			int curRow = foodTable.getSelectedRow();
			curRow++;

			// Moves the selection down one row, clamped to the last row. With no rows the clamp
			// gives -1, which the next check raises to 0.
			if (curRow >= getFoodData().size())
				curRow = getFoodData().size() - 1;
			if (curRow < 0)
				curRow = 0;
			foodTable.getSelectionModel().setSelectionInterval(curRow, curRow);

			Rectangle rect = foodTable.getCellRect(curRow, 0, true);
			foodTable.scrollRectToVisible(rect);
		}
	}

	/**
	 * An image pane meant to run on its own thread. It cycles forever through either the stored GG
	 * photos or a numbered PNG folder, pausing stopTime seconds between pictures.
	 */
	public class AdvertisementPane extends JImagePane implements Runnable {
		private int stopTime;
		private boolean isPlay;// 是否播放广告
		private String adImgDirectory;

		public AdvertisementPane() {
			setOpaque(false);
			setImageDisplayMode("Scaled");
			// get ad stop time
			stopTime = getQjcsManager().getIntValue("adStopTime", 2);
		}

		public AdvertisementPane(String adImgDirectory) {
			this();

			this.adImgDirectory = adImgDirectory;
		}

		@Override
		public void run() {
			// A pane built without a directory plays the stored photos; one built with a directory
			// plays files.
			if (adImgDirectory == null)
				playByDatabase();
			else
				playByFile();
		}

		private List<String> getImgNameList() {
			List<String> adImgFilenameList = new Vector<String>();

			// The path is resolved against the working directory. A missing or non-directory path
			// yields an empty list, so playByFile then shows nothing.
			File f = new File(String.format("../resources/%s", adImgDirectory));
			if (!f.isDirectory())
				return adImgFilenameList;

			for (File file : f.listFiles()) {
				if (!file.isDirectory()) {
					adImgFilenameList.add(file.getName());
				}
			}

			return adImgFilenameList;
		}
		private void playByDatabase() {
			int adCount = ImageManager.findPhotoNum(PhotoType.GG); 
			for (int i = 0; i < adCount; i++) {
				Image imgIcon = ImageManager.findPhoto(PhotoType.GG,String.valueOf(i));
				setBackgroundImage(imgIcon);
				try {
					Thread.sleep(1000 * stopTime);
				} catch (InterruptedException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				if (i == adCount - 1)
					i = -1;
			}
		}
		/**
		 * The file list is read once and cached; only its size is used. For example, three files
		 * in "ad" cycle through /ad/0.png, /ad/1.png and /ad/2.png.
		 */
		private void playByFile() {
			if (adImgFilenameList == null)
				adImgFilenameList = getImgNameList();
			for (int i = 0; i < adImgFilenameList.size(); i++) {
				String imgPaht = String.format("/%s/%s.png",adImgDirectory, i);
				setBackgroundImage(imgPaht, "Scaled");
				try {
					Thread.sleep(1000 * stopTime);
				} catch (InterruptedException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				if (i == adImgFilenameList.size() - 1)
					i = -1;
			}
		}
		public void setPlay(boolean isPlay) {
			this.isPlay = isPlay;
		}

		public boolean isPlay() {
			return isPlay;
		}

		private List<String> adImgFilenameList = null;
	};
	
	
	

	/**
	 * 是否显示全屏广告
	 */
	private volatile boolean isFullScreenAdModel = true;

	/**
	 * 最后一次更新界面的时间
	 */
	private volatile Date lastUpdateInfoTime = new Date();
	private JPanel rightPanel;
	protected JPanel qrCodePanel;
	private JPanel imgPanel;
	private String currBillID = null;
	private Integer currFoodPID = null;
	private JLabel xiaoji;
	private JLabel zhekou;
	private JLabel heji;
	protected JLabel labBillName;
	protected JLabel labSum;
	protected JLabel qrcodePanel;
	/** 当前牌号 */
	private String currPaiHao;
	/**
	 * 24-hour hours and minutes, shared by the initial label text and the clock thread.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	/**
	 * Starting with an empty list lets the table model count rows before any data arrives and
	 * makes the first refresh choose the ad card.
	 */
	private List<Object[]> foodData = new ArrayList<Object[]>();
	private FoodTableModel foodTableModel;
	private CommonTable foodTable;

	private Logger logger = LoggerFactory.getLogger(getClass());
}
