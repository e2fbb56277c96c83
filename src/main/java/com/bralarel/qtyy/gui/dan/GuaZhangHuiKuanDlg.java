/*
 * Modal dialog that settles what a credit account owes, bill by bill, and records the repayment.
 * Choosing an account starts a background query that fills the unpaid list with each outstanding
 * bill and its remaining amount. The operator then moves whole or partial amounts into the paid
 * list, either by clicking bills or, when the by-amount option is on, by letting the amounts
 * entered in the embedded payment panel spread across the unpaid bills. The payment panel keeps a
 * map of payment method to amount and fires a property change after each line is added or removed.
 * Confirming needs the paid-list total to equal the payments exactly, then writes member card
 * deductions, a return bill, its payment rows and one row per paid bill, and finishes with an SMS,
 * print jobs and a balance message.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.beans.Prn_VisualCard;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.ZFFSType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.idCard.VisualCardManager;
import com.bralarel.framework.print.jobHandlers.VisualCardHandler;
import com.bralarel.framework.sms.SmsMsgMaker;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.BlockAction;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.SyncAction;
import com.bralarel.qtyy.gui.com.SyncActionOrg;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.member.KaWuGuanLiDlg;
import com.bralarel.qtyy.gui.shouYin.GuaZhangDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.ICheckBox;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuaZhangHuiKuanDlg extends PopDlgBase {
	/**
	 * Built by crtFuKuanPanel inside initComponents; getChaE, refreshZhiFuPaneInputJine and the
	 * confirm action read it, so none of them may run before initComponents.
	 */
	private FuKuanPanel fuKuanPanel;//付款情况，付款方式， 现用此面板取代自己的付款方式
	/**
	 * Mirrors the by-amount parameter, but the methods that branch on that mode read the in-memory
	 * parameter store, not the checkbox.
	 */
	private ICheckBox cb;

//===========================================框线类===========================================		
	public GuaZhangHuiKuanDlg() {
		super();
	}
	
	public GuaZhangHuiKuanDlg(Window owner) {
		super(owner);
	}

	/**
	 * Must run before reflash or any bill action, because it creates whPanel, yhPanel and
	 * fuKuanPanel, which the refresh runnables and actions use without null checks.
	 */
	public synchronized void initComponents() {
		JLabel title = new JLabel(getStr("GuaZhangHuiKuanDlg.title") + "              ");
		title.setFont(getFontInTextBox());
		title.setOpaque(false);
		title.setForeground(Color.white);
		title.setHorizontalAlignment(SwingConstants.CENTER); 
		
		//是否按金额回款，选中后付款金额会自动分配到已还帐单
		cb = new ICheckBox(
			new AbstractAction(getStr("GuaZhangHuiKuanDlg.AnJinEHuiKuan")) {
				public void actionPerformed(ActionEvent arg0) {
					// The in-memory value is written first so that getCurChaE, the payment
					// listener and WhBill clicks see the new mode at once; the second call
					// persists the same flag.
					QJCSInMemManager.getInstance().setPara(
							QJCSManager.g_GuZhangHuiKuangKeAnJinEHuiKuan, 
							cb.getSelected());
					getQjcsManager().setBoolValue(
							QJCSManager.g_GuZhangHuiKuangKeAnJinEHuiKuan, 
							cb.getSelected());
				}
			});
		// Starts from the in-memory value, defaulting to false, so the box matches the mode the
		// rest of the dialog will use.
		cb.setSelected(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_GuZhangHuiKuangKeAnJinEHuiKuan, false));
		cb.setFont(getFontInTextBox());
		
		TransparentPanel titlePane = new TransparentPanel(new BorderLayout());
		titlePane.add(cb,BorderLayout.WEST);
		titlePane.add(title,BorderLayout.CENTER);

		//未还帐单panel
		JPanel createWHBillPane = createWHBillPane();
		//已还帐单panel
		JPanel createYHBillPane = createYHBillPane();
		//付款信息panel
		fuKuanPanel = crtFuKuanPanel();

		// Unpaid and paid bill panes share one row, half the width each.
		JPanel pane = new TransparentPanel(new GridLayout(1, 2));
		pane.add(createWHBillPane);
		pane.add(createYHBillPane);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(9,18,new Insets(0,0,0,0));
		gx.addComponent(titlePane, 0, 0, 18, 1);
		gx.addComponent(createHuiKuanInfPane(), 0, 1, 18, 2);
		gx.addComponent(pane, 0, 3, 7, 6);
		gx.addComponent(fuKuanPanel, 7, 3, 11, 12);

		TransparentPanel panelTmp = new TransparentPanel();
		gx.doLayout(panelTmp);
		JPanel p = PanelWraper.wraper(panelTmp);
		setContentPane(p);

		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		setUndecorated(true);
		setModal(true);
		// Ninety percent of the screen in each direction plus four pixels of height; a 1920x1080
		// screen gives 1728 by 976, because the integer division happens before the four is added.
		setPreferredSize(new Dimension(scrSize.width*9/10,scrSize.height*9/10 + 4)); 
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		// The shape is set after pack so getWidth and getHeight give the packed size; corners are
		// rounded with a 20-pixel arc.
		AWTUtilities.setWindowShape(this,
				new RoundRectangle2D.Double(0.0, 0.0,this.getWidth(), this.getHeight(), 20.0, 20.0));
		AWTUtilities.setWindowOpaque(this, false);
	}
	
	/*
	 * 结账界面
	 * 重写getCurChaE，未按金额回款时以已还帐单合计计算差额
	 */
	private FuKuanPanel crtFuKuanPanel() {
		// Overrides the panel's difference: with by-amount off it is the paid-list total minus the
		// payments. When this runs from the reflash below, yhBillInfo is still null, so getChaE
		// throws and the catch falls back to the panel's own due-minus-paid value.
		FuKuanPanel fuKuanPanel = new FuKuanPanel(this){
			@Override
			protected BigDecimal getCurChaE() {
				if(!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_GuZhangHuiKuangKeAnJinEHuiKuan, false)){
					try {//计算当前差额
						return GuaZhangHuiKuanDlg.this.getChaE();		
					} catch (Exception e) {
						return super.getCurChaE();
					}
				}

				return super.getCurChaE();
			}
		};
		// crtBtnPanel creates btnJZ with no action, so the confirm behaviour is supplied here.
		fuKuanPanel.btnJZ.setAction(new ActionQd());
		fuKuanPanel.btnJZ.setText(getStr("GuaZhangHuiKuanDlg.ActionJZ"));
		// Replaces the panel's cancel action with one that closes this dialog without writing
		// anything.
		fuKuanPanel.btnQX.setAction(new ActionQx());
		// Starts the panel with a due amount of zero; the real due amount arrives in the
		// background load's done step.
		fuKuanPanel.reflash(BigDecimal.ZERO);
		// Runs after each payment line is added or removed. In by-amount mode the new payment
		// total is handed to addYiFuBillByFuKuanJinE; otherwise the event is ignored.
		fuKuanPanel.addPropertyChangeListener("selectedFuKuanQingKuang", 
			new PropertyChangeListener(){
				@Override
				public void propertyChange(PropertyChangeEvent arg0) {
					if(!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_GuZhangHuiKuangKeAnJinEHuiKuan, false)){
						return;
					}
					// A plain sum of the entered amounts, with no exchange rate applied.
					BigDecimal zhiFuJinE = fuKuanPanel.getFuKuanJinE();
					addYiFuBillByFuKuanJinE(zhiFuJinE);
				}
		});
		
		return fuKuanPanel;
	}
	
	/**
	 * Moves amounts into the paid list in unpaid-list order until the payment is used up. For
	 * example, with unpaid A 100 and B 50 and a payment of 120, A moves whole (120 - 100 = 20
	 * left), then B is split into paid 20 and unpaid 30, and the remainder becomes 20 - 50 = -30,
	 * which ends the loop.
	 */
	private void addYiFuBillByFuKuanJinE(BigDecimal fuKuanJinE) {
		//判断是否能自动累积,必须有未还账单且没有已还账单时才累积
		BigDecimal totalJinE = getWHBillTotalJinE();
		// A total of zero or less means there is nothing to distribute.
		if(totalJinE.compareTo(BigDecimal.ZERO) != 1) {
			return;//没有未还账
		}
		
		// Once a distribution has filled the paid list, later payment changes stop here until the
		// paid list is emptied, for example by the move-all-back button.
		totalJinE = getYHBillTotalJinE();
		if(totalJinE.compareTo(BigDecimal.ZERO) == 1) {
			return;//已手动添加已还帐单
		}
		
		//先将已还帐单全部移回未还，再按付款金额依次移入已还
		cleanYHBillInfo();
		// Walks the unpaid list in its current order, which reflashWHBillPanel sorts by bill ID.
		Iterator<Object[]> iterator = whBillInfo.iterator();
		while(iterator.hasNext() && fuKuanJinE.compareTo(BigDecimal.ZERO) == 1) {
			Object[] v = iterator.next();
			BigDecimal qianKuanJinE = (BigDecimal)v[1];
			
			// When the payment covers the whole bill, the same array object moves to the paid list
			// and is removed from the unpaid one.
			if(fuKuanJinE.compareTo(qianKuanJinE) != -1) {
				yhBillInfo.add(v);
				iterator.remove();
			}else {
				// For a partial payment, a copy goes to the paid list so the two lists hold
				// separate arrays for the same bill ID, and the unpaid array keeps the rest.
				Object[] yhObj = Arrays.copyOf(v, v.length);
				yhObj[1] = fuKuanJinE;
				yhBillInfo.add(yhObj);
				
				v[1] = ((BigDecimal)v[1]).subtract(fuKuanJinE);
			}
			
			// Subtracts the full amount owed even in the partial case; the remainder turns
			// negative and the loop condition ends the walk.
			fuKuanJinE = fuKuanJinE.subtract(qianKuanJinE);
		}
		
		reflashBillPanel();
	}
	
	/**
	 * Flattens the panel's selections into method name and amount pairs. The LinkedHashMap keeps
	 * the order in which the methods were first added, and the confirm action relies on that order
	 * for the member card step and the joined name.
	 */
	private Map<String,BigDecimal> getCurZhiFuFangShi() {
		Map<String,BigDecimal> curZffs = new LinkedHashMap<String,BigDecimal>();
		
		Collection<Object[]> selFuKuanQingKuang = fuKuanPanel.getSelectedFuKuanQingKuang().values();
		for (Object[] v : selFuKuanQingKuang) {
			curZffs.put((String)v[0], (BigDecimal)v[1]);
		}
		
		return curZffs;
	}

	/**
	 * Moves every paid entry back into the unpaid list.
	 */
	private void cleanYHBillInfo() {
		removeBillInfo(yhBillInfo, whBillInfo);
	}
	
	/**
	 * Moves every unpaid entry into the paid list.
	 */
	private void cleanWHBillInfo() {
		removeBillInfo(whBillInfo, yhBillInfo);
	}
	
	/**
	 * Empties the source list into the target, merging by bill ID. binarySearch needs the target
	 * sorted by billInfoComparator. For example, target [A 30] and source [A 20, C 5] give A 50
	 * (the target's array is updated) and C inserted after it.
	 */
	private void removeBillInfo(List<Object[]> srcBillInfo, List<Object[]> targetBillInfo) {
		Iterator<Object[]> iterator = srcBillInfo.iterator();
		while (iterator.hasNext()) {
			Object[] yhBillInfoElement = iterator.next();
			BigDecimal jinE = (BigDecimal) yhBillInfoElement[1];
			
			int index = Collections.binarySearch(
					targetBillInfo, yhBillInfoElement, billInfoComparator);
			if(index < 0){
				// Turns binarySearch's negative result into the insertion point; -2 becomes index
				// 1.
				targetBillInfo.add(-index - 1, yhBillInfoElement);
			}else {
				Object[] whBill = targetBillInfo.get(index);
				whBill[1] = ((BigDecimal)whBill[1]).add(jinE);
			}
			
			iterator.remove();
		}
	}

	
//===========================================功能类===========================================
	public void reflash() {
		// Seven empty or null slots; reflashAccountInfoPanel reads only the first five, clears the
		// fields and reloads the bill lists for the cleared account.
		accountInfo = new Object[] {"","","", null, null,null,null};
		reflashAccountInfoPanel();
	}
	
	//转义SQL字符串中的单引号
	private static String escapeSql(String s) {
		// Doubles single quotes so the value can sit inside a quoted SQL literal, so it's becomes
		// it''s. null is passed through, and String.format then writes the text null.
		return s == null ? null : s.replace("'", "''");
	}
	
	//接帐信息Panel
	private JPanel createImgField(JComponent lbl,JTextField txt) {
		// The label takes 4 of the 10 columns and the field 6. A ButtonWrapper label gets the
		// account button background; any other label is cast to JLabel, so callers must pass one
		// of these two kinds.
		lbl.setFont(getFontInBtn()); 
		txt.setFont(getFontInBtn()); 
		txt.setForeground(FONT_COLOR);
		txt.setHorizontalAlignment(SwingConstants.CENTER); 
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1,10,new Insets(3,0,3,0));
		if(lbl instanceof ButtonWrapper) {
			lbl.setForeground(FONT_COLOR);
			gx.addComponent(new ComponentWrapper(lbl, accountBtnBg), 0, 0, 4, 1);
		}else {
			lbl.setForeground(Color.white); 
			lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			((JLabel)lbl).setHorizontalAlignment(SwingConstants.RIGHT);
			gx.addComponent(lbl, 0, 0, 4, 1);
		}
		
		gx.addComponent(new ComponentWrapper(txt, inputFieldBg), 4, 0, 6, 1);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	
	private JPanel createHuiKuanInfPane() {
		// Only the account ID cell is a button; it opens the account picker through AccountAction.
		// The other cells are filled by reflashAccountInfoPanel, and the amount cell by
		// reflashYHBillPanel.
		ButtonWrapper btnAcID = new ButtonWrapper(new AccountAction(),accountBtnBg);
		JLabel lAcName = new JLabel(getStr("GuaZhangHuiKuanDlg.hkmc"));
		JLabel lHuiKuanRen = new JLabel(getStr("GuaZhangHuiKuanDlg.hkr"));
		JLabel lXyed = new JLabel(getStr("GuaZhangHuiKuanDlg.xyed"));
		JLabel lYuE = new JLabel(getStr("GuaZhangHuiKuanDlg.jyje"));
		JLabel lHuiKuanJinE = new JLabel(getStr("GuaZhangHuiKuanDlg.hkje"));
		
		JPanel pane = new TransparentPanel(new GridLayout(2,3));
		pane.add(createImgField(btnAcID, txtAcID));
		pane.add(createImgField(lAcName, txtAcName));
		pane.add(createImgField(lHuiKuanRen, txtHuiKuanRen));
		pane.add(createImgField(lXyed, txtXyEd));
		pane.add(createImgField(lYuE, txtYuErE));
		pane.add(createImgField(lHuiKuanJinE, txtHuiKuanJinE));
		txtHuiKuanJinE.setForeground(Color.red);
		return PanelWraper.getBordPanel(pane, null, null, BORDER_BUTTOM, null);
	}
	
	private void reflashAccountInfoPanel() {
		// Slots 0 to 2 are strings, and slots 3 and 4 are BigDecimal or null; a null amount shows
		// as an empty field.
		txtAcID.setText((String)accountInfo[0]);
		txtAcName.setText((String)accountInfo[1]);
		txtHuiKuanRen.setText((String)accountInfo[2]);
		BigDecimal xyEd = (BigDecimal)accountInfo[3];
		BigDecimal yuE = (BigDecimal)accountInfo[4];
		
		if(xyEd == null) {
			txtXyEd.setText("");
		}else {
			txtXyEd.setText(currencyFormat.format(xyEd));
		}
		
		if(yuE == null) {
			txtYuErE.setText("");
		}else {
			txtYuErE.setText(currencyFormat.format(yuE));
		}
		
		// The query runs off the event thread. Each load starts the paid list empty, so switching
		// accounts discards any moves already made.
		new SwingWorker<Void, Void>() {
			List<Object[]> whBillInfoTmp;
			List<Object[]> yhBillInfoTmp;
			
			@Override
			protected Void doInBackground() throws Exception {
				// data load
				yhBillInfoTmp = new Vector<Object[]>();
				
				if (isNull(txtAcID.getText())) {
					whBillInfoTmp = new Vector<Object[]>();
					return null;
				}
				
				// For each bill charged to the account with type 'ZG' and no ReturnBillID, the
				// amount owed is ShiShouJinE minus everything already returned against it. The
				// LEFT JOIN and ISNULL give 0 for bills with no returns; a bill of 300 with
				// earlier returns of 100 and 50 yields 150, and HAVING drops bills owing 0 or
				// less.
				String sql = "";
				sql += "SELECT bill.XiaoFeiDanID\n";
				sql += "       ,item.ShiShouJinE\n";						     
				sql += "        - CASE WHEN ISNULL(item.ReturnBillID,'') = ''\n";	//--还帐单
				sql += "               THEN ISNULL(SUM(billXF.HuiKuanJinE), 0)\n";	//已还金额
				sql += "               ELSE item.ShiShouJinE\n";					//此处不应该出现此分支
				sql += "               END XHKJE\n";								//欠款
				sql += "FROM FuKuanQingKuangEx item\n";
				sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
				sql += "LEFT JOIN ReturnBillXiaoFei billXF ON billXF.XiaoFeiDanID = bill.XiaoFeiDanID\n";
				// Each row comes back as Object[]{bill ID, amount owed}, the shape every list
				// method here expects.
				sql += String.format("WHERE item.GuaZhangID = '%s' AND item.TYPE = 'ZG'\n", escapeSql(txtAcID.getText()));
				sql += "      AND ISNULL(item.ReturnBillID,'') = ''\n";
				sql += "GROUP BY bill.XiaoFeiDanID\n";
				sql += "       , item.ShiShouJinE\n";
				sql += "       , item.ReturnBillID\n";
				sql += "HAVING item.ShiShouJinE \n";
				sql += "        - CASE WHEN ISNULL(item.ReturnBillID,'') = ''\n";								
				sql += "               THEN ISNULL(SUM(billXF.HuiKuanJinE), 0)\n";										
				sql += "               ELSE item.ShiShouJinE\n";													
				sql += "               END  > 0\n";
				
				whBillInfoTmp = executeSqlRetList(sql);		
				
				return null;
			}

			@Override
			protected void done() {
				// get() rethrows any failure from the background query; in that case both lists
				// become empty, so later code never sees them null.
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					whBillInfoTmp = new Vector<Object[]>();
					yhBillInfoTmp = new Vector<Object[]>();
				}
				// The lists are replaced on the event thread, and reflash then clears any selected
				// payments and sets the due amount to the unpaid total.
				whBillInfo = whBillInfoTmp;
				yhBillInfo = yhBillInfoTmp;
				reflashWHBillPanel();
				reflashYHBillPanel();
				fuKuanPanel.reflash(getWHBillTotalJinE());
			}
		}.execute();
	}
	
	/**
	 * Each element is Object[]{String bill ID, BigDecimal amount}. Both lists stay null until the
	 * first load finishes, entries are changed in place by moves, and one bill ID can appear in
	 * both lists with its amount split between them.
	 */
	private List<Object[]> whBillInfo;	//未还帐单
	private List<Object[]> yhBillInfo;	//已还帐单
	
	private BigDecimal getWHBillTotalJinE() {
		return getBillTotalJinE(whBillInfo);
	}
	
	private BigDecimal getYHBillTotalJinE() {
		return getBillTotalJinE(yhBillInfo);
	}
	
	/**
	 * Adds slot 1 of every entry; an empty list gives ZERO.
	 */
	private BigDecimal getBillTotalJinE(List<Object[]> whBillInfo) {
		BigDecimal totalJinE = BigDecimal.ZERO;
		for (Object[] v : whBillInfo) {
			String billID = (String)v[0];
			BigDecimal jinE = (BigDecimal)v[1];
			totalJinE = totalJinE.add(jinE);
		}
		
		return totalJinE;
	}
	
	/*
	 * for whBillInfo and yhBillInfo,is object is String type and can not be null
	 */
	private Comparator billInfoComparator = new Comparator<Object[]>() {
		// Orders entries by the bill ID string, lexicographically, so "10" sorts before "9". Null
		// arrays are ordered first, but a null ID in slot 0 throws.
		@Override
		public int compare(Object[] o1, Object[] o2) {
			if(o1 == o2) return 0;
			if(o1 == null && o2 != null) return -1;
			if(o1 != null && o2 == null) return 1;
			
			return ((String)o1[0]).compareTo((String)o2[0]);
		}
	};
	
	private void reflashBillPanel() {
		// Both refreshes are queued on the event thread in this order.
		reflashWHBillPanel();
		reflashYHBillPanel();
	}
	
	//未还
	private PanelCanBeTurnedForBtn whPanel;
	/**
	 * Sorts the unpaid list in place before rebuilding, which keeps the sort that removeBillInfo's
	 * binarySearch needs. Each button is bound to its array through WhBill, and the current page
	 * index is kept.
	 */
	private void reflashWHBillPanel() {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				Collections.sort(whBillInfo,billInfoComparator);
				
				whPanel.removeAllBtn();
				for (Object[] v : whBillInfo) {
					String billID = (String)v[0];
					BigDecimal jinE = (BigDecimal)v[1];
					
					ButtonWrapper btn = new ButtonWrapper(new WhBill(v));
					btn.setFont(getFontInBtn()); 
					btn.setBackgroundImage("fool_status/zhengchang.png");
					btn.setText(String.format("%s : %s", billID, currencyFormat.format(jinE)));
					whPanel.addBtn(btn);
				}
				whPanel.reflash(whPanel.getBtnIdx());
			}
		});
	}
	
	//已还
	private PanelCanBeTurnedForBtn yhPanel;
	/**
	 * Default-locale currency format, shared by every amount the dialog displays.
	 */
	private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
	/**
	 * Besides sorting and rebuilding, this recomputes the paid total shown in the amount field and
	 * refills the payment input with what is still unpaid.
	 */
	private void reflashYHBillPanel() {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				BigDecimal sum = BigDecimal.ZERO;
				
				Collections.sort(yhBillInfo,billInfoComparator);
				
				yhPanel.removeAllBtn();
				for (Object[] v : yhBillInfo) {
					String billID = (String)v[0];
					BigDecimal jinE = (BigDecimal)v[1];
					
					sum = sum.add(jinE);
					
					ButtonWrapper btn = new ButtonWrapper(new YhBill(v));
					btn.setFont(getFontInBtn()); 
					btn.setBackgroundImage("fool_status/cuicai.png");
					btn.setText(String.format("%s : %s", billID, currencyFormat.format(jinE)));
					yhPanel.addBtn(btn);
				}
				yhPanel.reflash(yhPanel.getBtnIdx());
				
				txtHuiKuanJinE.setText(currencyFormat.format(sum));
				
				refreshZhiFuPaneInputJine();
			}
		});
	}
	
	//更新支付面板中的现金金额，如此一来即使不输入金额也可以支付
	private void refreshZhiFuPaneInputJine() {
		// Fills the input with paid total minus payments, floored at zero: paid 150 with payments
		// of 100 gives 50, and payments of 200 give 0.
		BigDecimal sum = getChaE();
		if(sum.compareTo(BigDecimal.ZERO) == 1) {
			fuKuanPanel.setInputJinE(sum);
		}else {
			fuKuanPanel.setInputJinE(BigDecimal.ZERO);
		}
	}
	
	/**
	 * Paid-list total minus raw payment amounts; positive means payments are still short.
	 */
	private BigDecimal getChaE() {
		BigDecimal sum = getYHBillTotalJinE();
		BigDecimal yuFuJinE = fuKuanPanel.getFuKuanJinE();
		
		sum = sum.subtract(yuFuJinE);
		return sum;
	}
	
	//未还帐单面板
	private JPanel createWHBillPane() {
		// A paged list of unpaid bill buttons, with page up, move all to paid, and page down
		// buttons beneath it.
		whPanel = new PanelCanBeTurnedForBtn(6, 1);
		whPanel.reflash();
		
		ButtonWrapper btnUp = new ButtonWrapper(whPanel.getUpAction(), "navigation/up1.png");
		ButtonWrapper btnDown = new ButtonWrapper(whPanel.getDownAction(), "navigation/down1.png");
		ButtonWrapper btnToYHBillPane = new ButtonWrapper(new ActionAllToYH(), DspTaiDlg.kongtaiBtnBg);
		btnToYHBillPane.setIconPath("Icon/24-24/go.png");
		
		GridBagLayoutEx gx = new GridBagLayoutEx(6,6,new Insets(0,0,0,0));
		gx.addComponent(whPanel.getBtnPanel(), 0, 0, 6, 5);
		gx.addComponent(btnUp, 0, 5, 2, 1);
		gx.addComponent(btnToYHBillPane, 2, 5, 2, 1);
		gx.addComponent(btnDown, 4, 5, 2, 1);
		
		JPanel pane = new TransparentPanel();
		gx.doLayout(pane);
		return pane;
	}
	
	//已还帐单面板
	private JPanel createYHBillPane() {
		// The same layout for the paid list, on an opaque panel with BACKGROUP_COLOR instead of a
		// transparent one.
		yhPanel = new PanelCanBeTurnedForBtn(6, 1);
		yhPanel.reflash();
		
		ButtonWrapper btnUp = new ButtonWrapper(yhPanel.getUpAction(), "navigation/up.png");
		ButtonWrapper btnDown = new ButtonWrapper(yhPanel.getDownAction(), "navigation/down.png");
		ButtonWrapper btnToWHBillPane = new ButtonWrapper(new ActionAllToWH(), DspTaiDlg.kongtaiBtnBg);
		btnToWHBillPane.setIconPath("Icon/24-24/back.png");
		
		GridBagLayoutEx gx = new GridBagLayoutEx(6,6,new Insets(0,0,0,0));
		gx.addComponent(yhPanel.getBtnPanel(), 0, 0, 6, 5);
		gx.addComponent(btnUp, 0, 5, 2, 1);
		gx.addComponent(btnToWHBillPane, 2, 5, 2, 1);
		gx.addComponent(btnDown, 4, 5, 2, 1);
		
		JPanel pane = new JPanel();
		pane.setBackground(BACKGROUP_COLOR);
		gx.doLayout(pane);
		return pane;
	}
	
	//生成回款单号，格式 HK-营业日期-流水号
	private String genBillID(String strYyrq) {
		try {
			// Takes the first ID returned, highest in string order, among IDs containing the
			// business date. If it ends in -0007 the new ID ends in -0008; with no match, or an ID
			// that doesn't fit the pattern, the serial is 0001. %04d pads to at least four digits.
			String sql = "";
			sql += "SELECT [ID]\n";
			sql += "FROM Crm_ReturnBill\n";
			sql += String.format("WHERE [ID] LIKE '%%%s%%'\n", escapeSql(strYyrq));
			sql += "ORDER BY [ID] DESC";
			String maxXfdID = (String)executeSqlRetObj(sql);
			
			Integer idx = 1;
			if(maxXfdID != null) {
				Pattern pt = Pattern.compile("\\w+-\\d+-(\\d+)");
				Matcher m = pt.matcher(maxXfdID);
				if(m.find()) {
					idx = Integer.valueOf(m.group(1)) + 1;
				}
			}
			
			return String.format("HK-%s-%04d", strYyrq, idx);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			// Any failure returns null, and the confirm action stops on null before writing
			// anything.
			return null;
		}
	}
	
	//actions	
	class AccountAction extends AbstractAction {
		AccountAction() {
			super(getStr("GuaZhangHuiKuanDlg.hkzh"));
		}

		/**
		 * Opens the account picker in HK mode and reads its values after setVisible returns. A
		 * null account ID leaves the current account and both lists unchanged; otherwise five
		 * account slots are stored and the bills are reloaded.
		 */
		public void actionPerformed(ActionEvent e) {
			GuaZhangDlg dlg = getDlgManager().getGuaZhangDlg();
			dlg.reflash(GuaZhangDlg.ReflashType.HK);
			dlg.setVisible(true);
			
			String acID = dlg.getAccountId();
			String acName = dlg.getAccountName();
			String qdrName = dlg.getQianDanRenName();
			BigDecimal xinYongE = dlg.getccountUpCredit();
			BigDecimal jieCunJinE = dlg.getAccountYuE();
			
			if(acID == null) {
				return;
			}
			
			accountInfo = new Object[] {acID,acName,qdrName, xinYongE, jieCunJinE};
			reflashAccountInfoPanel();
		}

	}
	
	/**
	 * The confirm step. The checks run first, then member card deductions, and only then are the
	 * return bill, payment and bill rows written, so a failed card step leaves no return bill
	 * behind.
	 */
	class ActionQd extends SyncAction {
		ActionQd() {
			super(getStr("AuthorizeDlg.qd"));
		}

		/**
		 * Set by procMemberCardReturnBill from the last card chosen, and written into every
		 * ReturnBillFuKuan row of this return; cleared at the start of each run.
		 */
		private String curHuiYuanKaID;
		private String curHuiYuanName;

		@Override
		public void actionPerformedInner(ActionEvent e) {
			curHuiYuanKaID = "";
			curHuiYuanName = "";
		
			
			if(isNull(txtAcID.getText())) return;
			
			// Both the paid total and the payments must be above zero, or the action ends
			// silently.
			BigDecimal sum = getYHBillTotalJinE();
			BigDecimal yuFuJinE = fuKuanPanel.getFuKuanJinE();
			
			//合计不大于零，或实收不大于零，不可还款
			if(sum.compareTo(BigDecimal.ZERO) != 1 || yuFuJinE.compareTo(BigDecimal.ZERO) != 1){
				return;		
			}
			
			// They must be exactly equal; compareTo ignores scale, so 100 and 100.00 count as
			// equal.
			if(yuFuJinE.compareTo(sum) == -1) {
				showMessageDialog(getStr("GuaZhangHuiKuanDlg.YFJEBNXYBCHKJE"));
				return;
			}else if(yuFuJinE.compareTo(sum) == 1){
				showMessageDialog(getStr("GuaZhangHuiKuanDlg.ZFJEBXDYHKJE"));
				return;
			}
			
			int option = showConfirmDialog(getStr("GuaZhangHuiKuanDlg.comfirmHuiKuan"));
			if (option != JOptionPane.OK_OPTION) {
				return;
			}
			
			Prn_WorkStation ws = getQjcsManager().getWorkstation();
			final String stationID = ws.getID();
			final String stationName = ws.getName();
			final String jiaoBanHao = getActionManager().getKaiTaiAction().getJiaoBanHao(stationID);
			
			// The yyMMdd business date goes both into the new ID and into the YingYeRiQi column.
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
			KaiTaiAction kaiTaiAc = getActionManager().getKaiTaiAction();
			String strYyrq = sdf.format(kaiTaiAc.getYingYeRiQi());
			
			String newID = genBillID(strYyrq);
			if (newID == null)
				return;
			
			Map<String,BigDecimal> curZffs = getCurZhiFuFangShi();
			
			//处理会员卡
			StringBuilder zffsName = new StringBuilder();
			// Payment methods are visited in the order they were first added. Each member-card
			// method asks for a card and deducts its amount separately.
			for (String zffs : curZffs.keySet()) {
				BigDecimal zfJinE = curZffs.get(zffs);
				
				// Only member-card (HYK) methods go through the card step, and false from it
				// aborts the whole return: what the cards before it took for this return (their
				// records carry its ID) is given back and their records removed.
				if(getTypeByName(zffs) == ZFFSType.HYK && !procMemberCardReturnBill(newID, zfJinE)) {
					// Records store negative amounts, so subtracting their sum gives the
					// deductions back: a balance of 20 after a deduction of 80 (record Amount -80)
					// becomes 20 - (-80) = 100.
					String sql = "UPDATE Crm_member\n";
					sql += "SET AccountBalance = AccountBalance - (SELECT SUM(r.Amount) FROM Crm_MemberFinanceRecode r\n";
					sql += "                     WHERE r.BillID = ? AND r.MemberID = Crm_member.[ID])\n";
					sql += "WHERE [ID] IN (SELECT MemberID FROM Crm_MemberFinanceRecode WHERE BillID = ?)\n";
					executeUpdateSql(sql, newID, newID);
					executeUpdateSql("DELETE FROM Crm_MemberFinanceRecode WHERE BillID = ?", newID);
					return;
				}
				
				// Builds the method names joined by comma, e.g. "A, B", for the return bill's
				// FuKuanQingKuangName column.
				if(zffsName.length() > 0) zffsName.append(", ");
				zffsName.append(zffs);
			}
			
			//插入回款单
			String sql = "";
			// INSERT ... SELECT matches columns by position, not by alias, so the value aliased
			// AlloweFare lands in Exchangable. ZhiFuJinE, HSJinE and ShiShouJinE all receive the
			// paid total, at rate 1, with type 'FX'.
			sql += "INSERT INTO Crm_ReturnBill(\n";
			sql += "     [ID]\n";
			sql += "     ,[Name]\n";
			sql += "     ,FuKuanQingKuangName\n";
			sql += "     ,ZhiFuJinE\n";
			sql += "     ,HuiLv\n";
			sql += "     ,HSJinE\n";
			sql += "     ,Exchangable\n";
			sql += "     ,Type\n";
			sql += "     ,ZhaoHuiJinE\n";
			sql += "     ,ShiShouJinE\n";
			sql += "     ,GuaZhangID\n";
			sql += "     ,GuaZhangName\n";
			sql += "     ,HuiKuanRen\n";
			sql += "     ,ShouYinYuan\n";
			sql += "     ,YingYeRiQi\n";
			sql += "     ,JiaoBanHao\n";
			sql += "     ,StationID\n";
			sql += "     ,StationName\n";
			sql += "     ,ReturnTime)\n";
			sql += String.format("SELECT '%s'\n", escapeSql(newID));
			sql += "       ,''\n";
			sql += String.format("       ,'%s' ZhiFuFangShiName\n", escapeSql(zffsName.toString()));
			sql += String.format("       ,%s / 1\n", CommonFunc.formate(sum));
			sql += "       ,1 HuiLv\n";
			sql += String.format("       ,%s\n", CommonFunc.formate(sum));
			sql += "       ,0 AlloweFare\n";
			sql += "       ,'FX' Type\n";
			sql += "       ,0\n";
			sql += String.format("       ,%s\n", CommonFunc.formate(sum));
			sql += String.format("       ,'%s'\n", escapeSql(txtAcID.getText()));
			sql += String.format("       ,'%s'\n", escapeSql(txtAcName.getText()));
			sql += String.format("       ,'%s'\n", escapeSql(txtHuiKuanRen.getText()));
			sql += String.format("       ,'%s'\n", escapeSql(getUser().getStaffName()));
			sql += String.format("       ,'%s'\n", escapeSql(strYyrq));
			sql += String.format("       ,'%s'\n", escapeSql(jiaoBanHao));
			sql += String.format("       ,'%s'\n", escapeSql(stationID));
			sql += String.format("       ,'%s'\n", escapeSql(stationName));
			sql += "       ,GETDATE()\n";
			
			executeUpdateSql(sql);
			
			// The generated PID is looked up by the new text ID; if none is found, the payment and
			// bill rows are not written.
			final Integer pid = (Integer)executeSqlRetObj(String.format("SELECT PID FROM Crm_ReturnBill WHERE [ID] = '%s'", escapeSql(newID)));
			if (pid == null) 
				return;
			
			//更新付款信息
			StringBuilder sqlBui = new StringBuilder();
			// Adds one row per selected method by joining a UNION ALL of name and amount pairs to
			// ZhiFuFangShi on the method name; a name with no match in that table produces no row.
			// HSJinE is amount divided by rate, so 100 at rate 0.5 gives 200.
			sqlBui.append("INSERT INTO ReturnBillFuKuan\n");
			sqlBui.append("  ( ReturnBill\n");
			sqlBui.append("  , FuKuanQingKuangID\n");
			sqlBui.append("  , FuKuanQingKuangName\n");
			sqlBui.append("  , ZhiFuJinE\n");
			sqlBui.append("  , HuiLv\n");
			sqlBui.append("  , HSJinE\n");
			sqlBui.append("  , Exchangable\n");
			sqlBui.append("  , Type\n");
			sqlBui.append("  , ZhaoHuiJinE\n");
			sqlBui.append("  , ShiShouJinE\n");
			sqlBui.append("  , HuiYuanKaID\n");
			sqlBui.append("  , HuiYuanName\n");
			sqlBui.append("  , ShouYinYuan\n");
			sqlBui.append("  )\n");
			sqlBui.append("SELECT \n");
			sqlBui.append(String.format("    %d ReturnBill\n", pid));
			sqlBui.append("  , ZFFS.ZhiFuFangShiID FuKuanQingKuangID\n");
			sqlBui.append("  , ZFFS.ZhiFuFangShiName FuKuanQingKuangName\n");
			sqlBui.append("  , FKQK.ZhiFuJinE\n");
			sqlBui.append("  , ZFFS.HuiLv HuiLv\n");
			sqlBui.append("  , FKQK.ZhiFuJinE / ZFFS.HuiLv HSJinE\n");
			sqlBui.append("  , ZFFS.AlloweFare Exchangable\n");
			sqlBui.append("  , ZFFS.[Type] [Type]\n");
			sqlBui.append("  , 0 ZhaoHuiJinE\n");
			sqlBui.append("  , FKQK.ZhiFuJinE ShiShouJinE\n");
			sqlBui.append(String.format("  , '%s' HuiYuanKaID\n", escapeSql(curHuiYuanKaID)));
			sqlBui.append(String.format("  , '%s' HuiYuanName\n", escapeSql(curHuiYuanName)));
			sqlBui.append(String.format("  , '%s' ShouYinYuan\n", escapeSql(getUser().getStaffName())));
			sqlBui.append("FROM ZhiFuFangShi ZFFS\n");
			sqlBui.append("INNER JOIN ( \n");
			StringBuilder subSql = new StringBuilder();
			for (String zffs : curZffs.keySet()) {
				if(subSql.length() > 0) subSql.append("             UNION ALL\n");
				subSql.append("             SELECT \n");
				subSql.append(String.format("               '%s' FuKuanQingKuangName\n", escapeSql(zffs)));
				// The amount is written as BigDecimal text, not through CommonFunc.formate.
				subSql.append(String.format("             , %s ZhiFuJinE\n", curZffs.get(zffs)));
			}
			sqlBui.append(subSql);
			sqlBui.append("            ) AS FKQK ON FKQK.FuKuanQingKuangName = ZFFS.ZhiFuFangShiName\n");
			executeUpdateSql(sqlBui.toString());
			
			//更新已还帐单
			StringBuilder sqlBuilder = new StringBuilder();
			// Adds one row per paid entry, keyed by the new text ID. The load query sums these
			// HuiKuanJinE values, which lowers what those bills owe next time. The positive-total
			// check above ensures there is at least one SELECT.
			sqlBuilder.append("INSERT INTO ReturnBillXiaoFei\n");
			sqlBuilder.append("(\n");
			sqlBuilder.append("  ID\n");
			sqlBuilder.append(", Name\n");
			sqlBuilder.append(", ReturnBillID\n");
			sqlBuilder.append(", XiaoFeiDanID\n");
			sqlBuilder.append(", HuiKuanJinE\n");
			sqlBuilder.append(")\n");
			subSql = new StringBuilder();
			for (Object[] bill : yhBillInfo) {
				String billID = (String)bill[0];
				BigDecimal huKuanJinE = (BigDecimal)bill[1];
				
				if(subSql.length() > 0) subSql.append("UNION ALL \n");
				subSql.append("SELECT \n");
				subSql.append("  NULL ID\n");
				subSql.append(", NULL Name\n");
				subSql.append(String.format(", '%s' ReturnBillID\n", escapeSql(newID)));
				subSql.append(String.format(", '%s' XiaoFeiDanID\n", escapeSql(billID)));
				subSql.append(String.format(", %s HuiKuanJinE\n", huKuanJinE));
			}
			sqlBuilder.append(subSql);
			executeUpdateSql(sqlBuilder.toString());
			
			
			//获取挂账账户结余
			sql = "SELECT ISNULL((SELECT -1 * SUM(ShiShouJinE)\n";
			// Balance is total returned minus total 'ZG' charges for the account, so charges of
			// 500 and returns of 350 give -150; with no row the balance counts as zero.
			sql += "                FROM FuKuanQingKuangEx\n";
			sql += "                WHERE GuaZhangID = a.[ID] AND Type = 'ZG'),0)\n";
			sql += "      + ISNULL((SELECT SUM(ShiShouJinE)\n";
			sql += "                FROM Crm_ReturnBill\n";
			sql += "                WHERE GuaZhangID = a.[ID]),0)\n";
			sql += "FROM Crm_CreditPerson p\n";
			sql += "INNER JOIN Crm_CreditAccount a ON p.Account = a.PID\n";
			sql += String.format("WHERE a.[ID] = '%s'\n", escapeSql(txtAcID.getText()));
			BigDecimal jieYu = (BigDecimal)executeSqlRetObj(sql);
			if(jieYu == null) jieYu = BigDecimal.ZERO;
			
			// The SMS goes to the credit person whose name matches the repayer field.
			crtSmsMsg(txtAcID.getText(), txtHuiKuanRen.getText(),newID, jieYu);
			
			// Adds the new bill ID to the shared parameter map from the opening action before
			// queuing the return bill print.
			Map paras = kaiTaiAc.getComPara();
			paras.put("{@BillID}", newID);
			kaiTaiAc.createLMLPrintJob(PrintBillType.ReturnBill,paras,null);
		
			//打印已还帐单
			prnBills();
			
			// The success message shows the account ID and the formatted balance; the dialog then
			// closes.
			String tips = getMessageSource().getMessage("GuaZhangHuiKuanDlg.hkcgTips", 
					new String[]{txtAcID.getText(), currencyFormat.format(jieYu)});
			showMessageDialog(tips);
			setVisible(false);
			dispose();
		}

		/**
		 * Runs only when g_GZHKSDYZD is on, and queues one checkout print per paid entry,
		 * including bills that were only partly repaid.
		 */
		private void prnBills() {
			if(!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_GZHKSDYZD, false)) return;
			
			for (Object[] bill : yhBillInfo) {
				String billID = (String)bill[0];
				
				String sql = "";
				sql += "SELECT QTModel\n";
				sql += "FROM XiaoFeiDanEx\n";
				sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSql(billID));
				String mod = (String)executeSqlRetObj(sql);
				ActionBase ac = getActionManager().getJieZhangAction();
				// The snack model is set on the shared checkout action only for bills whose
				// QTModel is 'KCMS'; the model is not set for other bills.
				if("KCMS".equals(mod)) ac.setAppModel(AppModel.SNACK);
				ac.createLMLDaYinRenWu(DanYinDanLeiXing.JZ, billID, new Vector(), false, null);
			}
		}
		
		/**
		 * Sends nothing when no credit person matches the account and name, or when that person
		 * has no phone.
		 */
		private void crtSmsMsg(String accountId, String personName, String billId, BigDecimal jieYuJinEs) {
			String sql = "";
			sql += "SELECT p.Name\n";
			sql += "       ,p.Phone\n";
			sql += "FROM Crm_CreditPerson p\n";
			sql += "INNER JOIN Crm_CreditAccount a ON p.Account = a.PID\n";
			sql += String.format("WHERE a.ID = '%s'\n", escapeSql(accountId));		
			sql += String.format("      AND p.Name = '%s'\n", escapeSql(personName));
			Object[] v = (Object[])executeSqlRetObj(sql);
			if(v == null) return;
			
			String memberName = (String)v[0];
			String phone = (String)v[1];
			if(PopDlgBase.isNull(phone)) return;
			
			Map paras = new HashMap();
			paras.put("{@BillID}", billId);
			paras.put("{@JieYuJinE}", jieYuJinEs);
			
			SmsMsgMaker msgMaker = new SmsMsgMaker();
			msgMaker.make(SmsMsgType.GZHKDX, paras, "", memberName, phone);
		}

		/**
		 * The card picker runs before the null-amount check, so it appears even when the amount is
		 * null; returning false makes the caller undo earlier card deductions for this return.
		 */
		private boolean procMemberCardReturnBill(String strReturnBill, BigDecimal bReturnAmount) {
			Object[] memberInfo = getMemberInfo();
			if (memberInfo == null) 
				return false;

			if (bReturnAmount == null)
				return true;
			
			// Slot 8 is written to HuiYuanKaID and slot 1 to HuiYuanName in the payment rows.
			curHuiYuanKaID = (String) memberInfo[8];
			curHuiYuanName = (String) memberInfo[1];

			String memberCarID = (String) memberInfo[0];
			BigDecimal bAccountBalance = (BigDecimal) memberInfo[3];
			// Checks against the balance the picker returned at selection time. With a balance of
			// 200, 80 passes and leaves 120, while 250 is refused with a message.
			if (bReturnAmount.compareTo(bAccountBalance) > 0) {
				showMessageDialog(getStr("GuaZhangHuiKuanDlg.hykTips"));
				return false;
			}

			String sql = "";
			// The member is found through the card ID in slot 0, via the card-to-member join.
			sql =   "UPDATE Crm_member\n";
			sql += String.format("SET AccountBalance = HY.AccountBalance - %s\n", CommonFunc.formate(bReturnAmount));
			sql += "FROM Crm_member HY\n";
			sql += "INNER JOIN\tCrm_member_card HYK ON HYK.Member = HY.PID\n";
			sql += String.format("WHERE HYK.ID = '%s'\n", escapeSql(memberCarID));

			executeUpdateSql(sql);

			// 会员消费
			String[] id = byDBtableAutoLineId("Crm_MemberFinanceRecode", 1);
			// The first generated ID becomes the record's own ID; the return bill's ID goes into
			// BillID, which the rollback above searches on.
			String billID = id[0];
			sql = "INSERT INTO Crm_MemberFinanceRecode(\n";
			sql += "       [ID]\n";
			sql += "       ,[Name]\n";
			sql += "       ,BillID\n";
			sql += "       ,MemberID\n";
			sql += "       ,MemberName\n";
			sql += "       ,MemberCardID\n";
			sql += "       ,CreateTime\n";
			sql += "       ,Operator\n";
			sql += "       ,Amount\n";
			sql += "       ,Balance)\n";
			sql += String.format("SELECT '%s'\n", escapeSql(billID));
			sql += String.format("       ,'%s'\n", escapeSql(getStr("GuaZhangHuiKuanDlg.hykxf")));
			sql += String.format("       ,'%s'\n", escapeSql(strReturnBill));
			sql += "       ,HY.ID\n";
			sql += "       ,HY.Name\n";
			sql += "       ,HYK.ID\n";
			sql += "       ,GETDATE()\n";
			sql += String.format("       ,'%s'\n", escapeSql(getStr("JieZhangPanel.autoTips")));
			// Stored negated, so a deduction of 80 is recorded as -80.
			sql += String.format("       ,-1 * %s\n", bReturnAmount);
			// Read after the update above, so the record shows the balance after the deduction.
			sql += "       ,HY.AccountBalance\n";
			sql += "FROM Crm_member HY\n";
			sql += "INNER JOIN\tCrm_member_card HYK ON HYK.Member = HY.PID\n";
			sql += String.format("WHERE HYK.ID = '%s'\n", escapeSql(memberCarID));
			executeUpdateSql(sql);

			return true;
		}
		
	    /**
	     * Opens the card manager in select mode with a hide override that can keep it open, then
	     * asks the operator to confirm the chosen member by name. Returns null when nothing was
	     * chosen or the operator answers No.
	     */
	    private Object[] getMemberInfo() {
			KaWuGuanLiDlg kaWuGuanLiDlg = new KaWuGuanLiDlg() {
				@Override
				public void setVisible(boolean bool) {
					// Showing goes straight through; only hiding is checked.
					if (bool) {
						super.setVisible(bool);
						return;
					}
					// With no data change the dialog is hidden at once, but the code still runs
					// the member check below.
					if (!isDataChanged()) {
						super.setVisible(bool);
					}
					
					Object[] objMemberInfo = getMemberInfo();
					if(objMemberInfo == null) {
						isShuaka = false;
						return;
					}
					
					// A card that was not swiped must pass the password check, or the dialog stays
					// open; the isShuaka flag is reset to false once the check passes or no member
					// is found.
					if(!isShuaka && !validPassWord((String)objMemberInfo[0]))
					{
						return;
					}

					isShuaka = false;
					super.setVisible(bool);
				}
				
				// A card with a null or empty stored password passes. Otherwise the password
				// dialog must be confirmed and its text must equal the stored value exactly.
				private boolean validPassWord(String cardID) {
					String sql = "SELECT Pwd \n";
					sql += "FROM Crm_member_card\n";
					sql += String.format("WHERE [ID] = '%s'",GuaZhangHuiKuanDlg.escapeSql(cardID));
					
					String pwdInDb = (String)executeSqlRetObj(sql);
					if(pwdInDb == null || pwdInDb.equals("")) return true;
					
					GetPwdDlg dlg = new GetPwdDlg(this);
					dlg.initComponents();
					dlg.setTipsKeyInNorthPanel("MemberDisCountDlg.checkPwd");
					dlg.setTipsKeyInTextFieldPanel("MemberDisCountDlg.mima");
					dlg.setErrorTips("XiuGaiRenShuDlg.errorTips");
					
					dlg.reflash("");
					dlg.setVisible(true);
					
					if(!dlg.getDataChanged()) return false;
					
					String pwd = dlg.getTextField().getText();
					if(!pwdInDb.equals(pwd)) {
						showMessageDialog(getStr("MemberDisCountDlg.errPwd"));
						return false;
					}
					
					return true;
				}
			};
			kaWuGuanLiDlg.initComponents();
			kaWuGuanLiDlg.reflash(KaWuGuanLiDlg.DspModel.FOR_SELECT);
			kaWuGuanLiDlg.setVisible(true);
			kaWuGuanLiDlg.dispose();
	
			// Read after the modal run, so a cancelled selection yields null before any member
			// slot is accessed.
			if (!kaWuGuanLiDlg.isDataChanged()) return null;
			
			Object[] memberInfo = kaWuGuanLiDlg.getMemberInfo();
			int result = showConfirmDialog(
					GuaZhangHuiKuanDlg.this, 
					getMessageSource().getMessage("GuaZhangHuiKuanDlg.qdsyhykTips", new String[] { (String) memberInfo[1] }), 
					"", 
					JOptionPane.YES_NO_OPTION);
			if (result != JOptionPane.YES_OPTION)
				return null;
	
			return memberInfo;
		}
		
		/**
		 * An empty type in ZhiFuFangShi is treated as FX; any other value must name a ZFFSType
		 * constant, or valueOf throws IllegalArgumentException.
		 */
		private ZFFSType getTypeByName(String zfName) {
			String sql = "SELECT [Type] FROM ZhiFuFangShi WHERE ZhiFuFangShiName = '%s'";
			sql = String.format(sql, escapeSql(zfName));
			
			String type = (String)spring.executeSqlRetObj(sql);
			if(PopDlgBase.isNull(type)) return ZFFSType.FX;
			return ZFFSType.valueOf(type);
		}
	}
	
	class ActionQx extends AbstractAction {
		ActionQx() {
			super(getStr("Cancel"));
		}

		/**
		 * Closes without writing anything; changes to the lists are simply dropped.
		 */
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}
	
	class ActionAllToYH extends AbstractAction {
		/**
		 * Moves every unpaid amount into the paid list, adding to entries that already hold part
		 * of the same bill.
		 */
		public void actionPerformed(ActionEvent e) {
			cleanWHBillInfo();
			reflashBillPanel();
		}
	}
	
	class ActionAllToWH extends AbstractAction {
		/**
		 * The reverse move: the whole paid list goes back into the unpaid list.
		 */
		public void actionPerformed(ActionEvent e) {
			cleanYHBillInfo();
			reflashBillPanel();
		}
	}

	private class WhBill extends AbstractAction {
		/**
		 * The element array is shared with whBillInfo; billID and jinE are copied once at
		 * construction, but the buttons are rebuilt on every refresh.
		 */
		Object[] whBillInfoElement;
		
		String billID;
		BigDecimal jinE;
		
		public WhBill(Object[] whBillInfoElement) {
			this.whBillInfoElement = whBillInfoElement;
			
			billID = (String)whBillInfoElement[0];
			jinE = (BigDecimal)whBillInfoElement[1];
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// With by-amount off, a click moves the whole amount owed at once.
			if(!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_GuZhangHuiKuangKeAnJinEHuiKuan, false)) {
				add(jinE);
				return;
			}
			
			// Otherwise the operator enters a partial amount, prefilled with the full amount owed;
			// cancelling does nothing.
			XiuGaiRenShuDlg dlg = getDlgManager().getXiuGaiRenShuDlg();
			dlg.setTipsKeyInNorthPanel("GuaZhangDanHuiKuanJinEDlg.tips");
			dlg.setTipsKeyInTextFieldPanel("GuaZhangDanHuiKuanJinEDlg.renShu");
			dlg.setErrorTips("GuaZhangDanHuiKuanJinEDlg.errorTips");
			
			dlg.reflash(jinE);
			dlg.setVisible(true);
			
			if(!dlg.getDataChanged()) return;
			
			// Parsed through Double, so "12.5" becomes 12.5.
			BigDecimal inputJinE = BigDecimal.valueOf(Double.valueOf(dlg.getTextField().getText()));
			add(inputJinE);
		}

		/**
		 * Refreshes only after a successful move; an amount above what is owed leaves both lists
		 * as they were.
		 */
		private void add(BigDecimal inputJinE) {
			boolean isSuccess = switchElement(inputJinE, whBillInfoElement, whBillInfo, yhBillInfo);
			if (!isSuccess) 
				return;
			
			reflashWHBillPanel();
			reflashYHBillPanel();
		}
	}

	/**
	 * Moves inputJinE of one bill from the source list to the target. Entries are found by bill
	 * ID, and the limit is the amount carried by the passed element. Moving 40 out of unpaid A 100
	 * leaves A 60 in the source and adds 40 to A in the target, or appends a new A 40 entry.
	 */
	private boolean switchElement(BigDecimal inputJinE, Object[] whBillInfoElement, List<Object[]> whBillInfo, List<Object[]> yhBillInfo) {
		String billID = (String)whBillInfoElement[0];
		BigDecimal jinE = (BigDecimal)whBillInfoElement[1];
		
		whBillInfoElement = null;
		for (Object[] v : whBillInfo) {
			String id = (String)v[0];
			if(id.equals(billID)) {
				whBillInfoElement = v;
				break;
			}
		}
		
		// Exceeding the limit shows an error and returns false before either list is touched; an
		// equal amount removes the source entry, and a smaller one reduces it.
		if(inputJinE.compareTo(jinE) == 1) {
			showMessageDialog(getStr("GuaZhangDanHuiKuanJinEDlg.errorTips"));
			return false;
		}else if(inputJinE.compareTo(jinE) == 0) {
			whBillInfo.remove(whBillInfoElement);
		}else {
			whBillInfoElement[1] = ((BigDecimal)whBillInfoElement[1]).subtract(inputJinE);
		}
		
		whBillInfoElement = null;
		for (Object[] v : yhBillInfo) {
			String id = (String)v[0];
			if(id.equals(billID)) {
				whBillInfoElement = v;
				break;
			}
		}
		
		// A new entry is appended unsorted; the next panel refresh sorts it into place.
		if(whBillInfoElement == null) {
			whBillInfoElement = new Object[]{billID, inputJinE};
			yhBillInfo.add(whBillInfoElement);
		}else {
			whBillInfoElement[1] = ((BigDecimal)whBillInfoElement[1]).add(inputJinE);
		}
		return true;
	}
	
	private class YhBill extends AbstractAction {
		Object[] yhBillInfoElement;
		
		String billID;
		BigDecimal jinE;
		
		public YhBill(Object[] yhBillInfoElement) {
			this.yhBillInfoElement = yhBillInfoElement;
			
			billID = (String)yhBillInfoElement[0];
			jinE = (BigDecimal)yhBillInfoElement[1];
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Moves the entry's full amount back, so the equal branch of switchElement removes it
			// from the paid list.
			boolean isSuccess = switchElement(jinE, yhBillInfoElement, yhBillInfo, whBillInfo);
			if (!isSuccess) 
				return;
			
			reflashBillPanel();
		}
	}

	/**
	 * Created with the dialog, so createHuiKuanInfPane and reflashAccountInfoPanel can use them
	 * before or after initComponents.
	 */
	private JTextField txtAcID = new JTextField();
	private JTextField txtAcName = new JTextField();
	private JTextField txtHuiKuanRen = new JTextField();
	private JTextField txtXyEd = new JTextField();
	private JTextField txtYuErE = new JTextField();
	private JTextField txtHuiKuanJinE = new JTextField();
	
	/**
	 * Slots hold account ID, name, repayer, credit limit and balance. It stays null until reflash
	 * or an account pick, and reflashAccountInfoPanel reads it without a null check.
	 */
	private Object[] accountInfo;
	
	public static final String inputFieldBg = getImgPath("input_backgroup/","field_Bg4.png");
	private static final String accountBtnBg = getImgPath("button_backgroup/","3r.png");
	
	private static final String okBtnBg = getImgPath("button_backgroup/","1r.png");
	private static final String noBtnBg = getImgPath("button_backgroup/","2r.png");
	
	//结账界面
	protected class FuKuanPanel extends TransparentPanel {
		/**
		 * One entry per payment method, keyed by name and holding {name, amount, type}; adding the
		 * same method again adds to its amount, and the map keeps the order of first addition.
		 */
		private Map<String, Object[]> selectedFuKuanQingKuang = new LinkedHashMap<String, Object[]>();
		private PanelCanBeTurnedForBtn zffsPanel;
		/**
		 * The selected method's name; null after reflash until reflashZFFSPanel selects the first
		 * method from the query.
		 */
		private String curZffs;
		private String curZffsType;
		/**
		 * When false, an add may not exceed the remaining difference. reflash sets it true, and a
		 * method button click sets it from the query's AlloweFare column, which reflashZFFSPanel
		 * selects as 0.
		 */
		private boolean currAlloweFare;
		
		/**
		 * Writes the amount as rmvZero formats it.
		 */
		public void setInputJinE(BigDecimal jinE) {
			tfJinE.setText(rmvZero(jinE));
		}
		
		/**
		 * Amounts are typed in the method's own units, so the difference is divided by this rate
		 * before it is prefilled or used as a limit.
		 */
		private BigDecimal curZffsHuiLv = BigDecimal.ONE;//当前支付方式的汇率
		private PanelCanBeTurnedForBtn fkqkPanel;
		
		/**
		 * Due amount set by reflash; the default getCurChaE and the change display both subtract
		 * payments from it.
		 */
		BigDecimal ysje = BigDecimal.ZERO; // 应收金额
		BigDecimal ssje = BigDecimal.ZERO; // 实收金额
		BigDecimal yzl = BigDecimal.ZERO; // 应找零
		
		private JTextField tfJinE;
		protected JTextField tfYSJinE;
		protected JTextField tfSSJinE;
		protected JTextField tfYZLJinE;
		private PopDlgBase parentDlg; 
		/**
		 * Set by the quick-amount keys; the next digit key then replaces the input instead of
		 * inserting into it.
		 */
		private Boolean currencyMode;//键盘交互选项

		protected TransparentPanel btnPanel;
		protected JLabel lblYSJinE;
		protected JLabel lblSSJinE;
		protected JLabel lblYZLJinE;
		
		/**
		 * Builds the whole UI in the constructor; parentDlg supplies SQL access, dialogs, fonts
		 * and the client screen.
		 */
		public FuKuanPanel(PopDlgBase dspDanDlg) {
			this.parentDlg = dspDanDlg;
			initComponents();
		}	

		private void initComponents() {
			//tips
			JPanel tipsPanel = new TransparentPanel(new GridLayout(1, 2, 4, 3));
			tipsPanel.add(createTipsPanel("JieZhangPanel.zffsTips"));
			tipsPanel.add(createTipsPanel("JieZhangPanel.fkqkTips"));
			
			
			GridBagLayoutEx gx = new GridBagLayoutEx(8, 2, new Insets(0, 0, 0, 0));
			gx.addComponent(createZFFSXZPanel(), 0, 0, 1, 3);
			gx.addComponent(createYXZZFFSPanel(), 1, 0, 1, 3);
			gx.addComponent(createKeyPanel(), 0, 3, 1, 5);
			gx.addComponent(createCaoZuoPanel(), 1, 3, 1, 5);
			
			JPanel centerPanel = new TransparentPanel(new GridLayout(2, 2, 5, 5));
			gx.doLayout(centerPanel);

			setLayout(new BorderLayout());
			add(tipsPanel, BorderLayout.NORTH);
			add(centerPanel, BorderLayout.CENTER);
		}
		
		/**
		 * Clears the selected payments and the current method, then reloads the panels. The
		 * runnable runs after reflashZFFSPanel's prefill, so the input ends up holding the full
		 * due amount with its text selected.
		 */
		public void reflash(final BigDecimal ysje) {
			curZffs = null;
			curZffsType = null;
			currAlloweFare = true;
			
			selectedFuKuanQingKuang.clear();
			this.ysje = ysje;
			reflashZFFSPanel();
			reflashFKQKPanel();
			this.currencyMode = false;
			reflashCaoZuoPanel();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					requestFocusInWindow();
					tfJinE.setText(CommonFunc.formate(ysje));
					tfJinE.selectAll();
					requestFocusInWindow();
					tfJinE.requestFocusInWindow();
				}
			});
		}
		
	//================================================功能分割线================================================
		//支付方式选择
		private JPanel createZFFSXZPanel() {
			// Method buttons in pages; reflashZFFSPanel fills it.
			zffsPanel = new PanelCanBeTurnedForBtn(4, 3);
			zffsPanel.setShowPageConvertBtn(true);
			zffsPanel.reflash(zffsPanel.getBtnIdx());
			
			JPanel panel = new TransparentPanel(new BorderLayout());
			panel.add(zffsPanel.getBtnPanel());
			
			return panel;
		}
		//已选择支付方式
		private JPanel createYXZZFFSPanel() {
			// Shows the selected payment lines; reflashFKQKPanel fills it.
			fkqkPanel = new PanelCanBeTurnedForBtn(
						4, 1);
			fkqkPanel.reflash();
			JPanel panel = new TransparentPanel(new BorderLayout());
			panel.add(fkqkPanel.getBtnPanel());
			return panel;
		}
		
		//键盘
		private JPanel createKeyPanel() {
			// The components list order must match the gridx, gridy and gridwidth arrays below:
			// input, add button, four quick amounts, eleven digit keys, then clear, 18 in all.
			List<Component> components = new Vector<Component>();
			//输入框
			tfJinE = new JTextField();
			tfJinE.setDocument(new PlainDocument(){
				// Checks the whole text as it would look after the insert and silently drops the
				// insert if the result doesn't match.
				public void insertString(int offset, String s, AttributeSet a)
						throws BadLocationException {
					String str = getText(0, getLength());
					String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());
					
					// By default: digits, an optional dot and up to ten decimals, so "12.345"
					// passes and "1.2.3" is dropped. With the negative-quantity option on, an
					// optional leading minus, up to five whole digits and three decimals are
					// allowed, so "-123.456" passes and "123456" is dropped.
					Pattern pt = Pattern.compile("^\\d*\\.?\\d{0,10}$");
					if(QJCSInMemManager.getInstance().getBoolValue(
							QJCSManager.g_CaiPingShuLiangNengShuFuShu, false)) {
						pt = Pattern.compile("^[-]{0,1}\\d{0,5}\\.?\\d{0,3}$");
					}
					
					Matcher m = pt.matcher(strNew);
					if(m.find()){
						super.insertString(offset, s, a);
					}
				}
			});
			// Enter confirms when the input is empty and adds a payment otherwise. Esc cancels,
			// numpad + asks before confirming, numpad * - / and F1 are ignored here, and other
			// keys go to the arrow handler.
			tfJinE.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e) {
					switch(e.getKeyCode()){
					case KeyEvent.VK_ENTER:
						if(isNull(tfJinE.getText())){
							btnJZ.doClick();
						}else{
							btnAddZFFS.doClick();
						}
						break;
					case KeyEvent.VK_ESCAPE:
						btnQX.doClick();
						break;
					case KeyEvent.VK_MULTIPLY:
					case KeyEvent.VK_SUBTRACT:
					case KeyEvent.VK_DIVIDE:
					case KeyEvent.VK_F1:
						break;
					case KeyEvent.VK_ADD:
						if (parentDlg.showConfirmDialog(getMessageSource().getMessage("JieZhangPanel.jzTips")) ==
								JOptionPane.OK_OPTION){
							btnJZ.doClick();
						}
						break;
					default:
						keyUDLRPressed(e);
					}
					
				}
				
				// Moves the method selection across the button grid. With 3 columns, index 4 plus
				// Down gives 7; with no current method, Right gives 0. Targets outside the button
				// range are ignored.
				public void keyUDLRPressed(KeyEvent e) {
					int curBtnIndex = getCurZhiFuFangShiBtnIndex();
					switch(e.getKeyCode()){
					case KeyEvent.VK_LEFT:
						curBtnIndex--;
						break;
					case KeyEvent.VK_UP:
						curBtnIndex -= zffsPanel.getColNum();
						break;
					case KeyEvent.VK_RIGHT:
						curBtnIndex++;
						break;
					case KeyEvent.VK_DOWN:
						curBtnIndex += zffsPanel.getColNum();
						break;
					default:
						return;
					}
					
					if(curBtnIndex >= 0 && curBtnIndex < zffsPanel.getBtnNum()){
						zffsPanel.getBtnAt(curBtnIndex).doClick();
						
						// Jumps to the page holding the new button: with 3 columns and 4 rows a
						// page has 12 buttons, so index 13 shows the page starting at 12.
						int btnIdx = curBtnIndex - curBtnIndex % (zffsPanel.getColNum() * zffsPanel.getRowNum());
						zffsPanel.reflash(btnIdx);
					}
				}
				
				// Finds the current method by comparing each button action's method name with
				// curZffs; -1 means none is found.
				private int getCurZhiFuFangShiBtnIndex() {
					int curBtnIndex = -1;
					int btnCount = zffsPanel.getBtnNum();
					for (int i = 0; i < btnCount; i++) {
						ButtonWrapper btn = zffsPanel.getBtnAt(i);
						Action action = btn.getAction();
						if(action instanceof ActionZFFS){
							ActionZFFS actionZFFS = (ActionZFFS)action;
							if(actionZFFS.zffs.equals(curZffs)){
								curBtnIndex = i;
								break;
							}
						}
					}
					return curBtnIndex;
				}
			});
			
			PopDlgBase.fixSize(tfJinE,new Dimension(0,0));
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tfJinE.requestFocusInWindow();
				}
			});
			
			tfJinE.setForeground(Color.DARK_GRAY);
			components.add(
					createTFPanel("JieZhangPanel.jinE", tfJinE, syInputBg, 
							parentDlg.getFontInTextBox()));
			
			//添加支付方式
			btnAddZFFS = new ButtonWrapper(new ActionAddZFFS());
			btnAddZFFS.setBackgroundImage(jexzBtnBg);
			components.add(btnAddZFFS);
			
			//快捷键
			String[] arr = { "10", "20", "50", "100" };
			// Each quick amount enters its value and adds it as a payment straight away.
			for (int i = 0; i < arr.length; i++) {
				ButtonWrapper btn = new ButtonWrapper(new ActionSpecialKey(arr[i]));
				btn.setBackgroundImage(jexzBtnBg);
				components.add(btn);
			}
			
			//键盘
			String[] arr2 = { "1", "2", "3", "0", "4", "5", "6", ".", "7", "8", "9" };
			for (int i = 0; i < arr2.length; i++) {
				ButtonWrapper btn = new ButtonWrapper(new ActionKey(arr2[i]));
				btn.setBackgroundImage("button_backgroup/8r.png");
				components.add(btn);
			}
			ButtonWrapper btnOK = new ButtonWrapper(new ActionQK());
			btnOK.setForeground(Color.DARK_GRAY);
			components.add(btnOK);
			btnOK.setBackgroundImage("button_backgroup/8r.png");
			
			
			//设置布局
			JPanel panel = new TransparentPanel(new GridBagLayout() );
			// Row 0 holds the input spanning three columns plus the add button; rows 1 to 4 hold
			// four cells each.
			int[] gridx = new int[] { 0,   3,     0, 1, 2, 3,    0, 1, 2, 3,    0, 1, 2, 3,    0, 1, 2, 3};
			int[] gridy = new int[] { 0,   0,     1, 1, 1, 1,    2, 2, 2, 2,    3, 3, 3, 3,    4, 4, 4, 4};
			int[] gridwidth = new int[] {3, 1,    1, 1, 1, 1,    1, 1, 1, 1,    1, 1, 1, 1,    1, 1, 1, 1};
			for (int i = 0; i < components.size(); i++) {
				GridBagConstraints c = new GridBagConstraints(gridx[i], gridy[i], gridwidth[i], 1,
						1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 3, 3), 0, 0);
				
				Component component = components.get(i);
				component.setFont(parentDlg.getFontInTips());
				
				PopDlgBase.fixSize(component,new Dimension(0,0));
				panel.add(component, c);
			}
			
			return panel;
		}
		
		//操作面板
		private JPanel createCaoZuoPanel() {
			// Amount readouts sit above the confirm and cancel buttons.
			btnPanel = crtBtnPanel();
			JPanel tipsPanel = crtInputTipsPanel();
			
			JPanel panel = new TransparentPanel();
			panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
			
			GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(5, 0, 0, 0));
			gx.addComponent(tipsPanel, 0, 0, 1, 4);
			gx.addComponent(btnPanel, 0, 4, 1, 6);
			
			gx.doLayout(panel);
			return panel;
		}
		
		/**
		 * btnJZ gets no action here; the owning dialog must assign one, as crtFuKuanPanel does.
		 */
		private TransparentPanel crtBtnPanel() {
			TransparentPanel btnPanel = new TransparentPanel();
			btnJZ = new ButtonWrapper();
			btnJZ.setFont(parentDlg.getFontInTextBox());
			btnJZ.setBackgroundImage(jzBtnBg);

			btnQX = new ButtonWrapper(new ActionQX(),cancelBtnBg);
			btnQX.setFont(parentDlg.getFontInTextBox());
			btnQX.setBackgroundImage(cancelBtnBg);

			GridBagLayoutEx gl = new GridBagLayoutEx(2, 3, new Insets(3, 3, 3, 3));
			
			gl.addComponent(btnJZ, 0, 0, 3,1);
			gl.addComponent(btnQX, 0, 1, 3,1);
	
			gl.doLayout(btnPanel);
			return btnPanel;
		}
		
		/**
		 * The three read-only fields show due, paid and change; reflashCaoZuoPanel writes them.
		 * The labels are first set from JieZhangPanel keys and then overwritten with this dialog's
		 * own texts.
		 */
		private JPanel crtInputTipsPanel() {
			tfYSJinE = new JTextField();
			tfYSJinE.setEditable(false);
			tfYSJinE.setHorizontalAlignment(SwingConstants.LEFT);
			tfYSJinE.setForeground(Color.DARK_GRAY);

			tfSSJinE = new JTextField();
			tfSSJinE.setEditable(false);
			tfSSJinE.setHorizontalAlignment(SwingConstants.LEFT);
			tfSSJinE.setForeground(new Color(102,116,241));
			
			tfYZLJinE = new JTextField();
			tfYZLJinE.setEditable(false);
			tfYZLJinE.setHorizontalAlignment(SwingConstants.LEFT);
			tfYZLJinE.setForeground(Color.RED);

			lblYSJinE = new JLabel(getMessageSource().getMessage("JieZhangPanel.shiShouJinELabel"));
			lblSSJinE = new JLabel(getMessageSource().getMessage("JieZhangPanel.yinShouJinELabel"));  
			lblYZLJinE = new JLabel(getMessageSource().getMessage("JieZhangPanel.yinZhaoLinLabel"));

			JPanel tipsPanel = new TransparentPanel(new GridLayout(3,1,1,1));
			tipsPanel.add(createTFPanel(lblYSJinE, tfYSJinE, jeShowBg, parentDlg.getFontInTextBox()));
			tipsPanel.add(createTFPanel(lblSSJinE, tfSSJinE, jeShowBg, parentDlg.getFontInTextBox()));
			tipsPanel.add(createTFPanel(lblYZLJinE, tfYZLJinE, jeShowBg, parentDlg.getFontInTextBox()));
			
			lblYSJinE.setText(getStr("GuaZhangHuiKuanDlg.shiShouJinELabel"));
			lblSSJinE.setText(getStr("GuaZhangHuiKuanDlg.yinShouJinELabel"));  
			lblYZLJinE.setText(getStr("GuaZhangHuiKuanDlg.yinZhaoLinLabel"));

			return tipsPanel;
		}
		
		//辅助Panel ============================================================================================
		private JPanel createTipsPanel(String tips) {
			JLabel tipsLabel = new JLabel(getMessageSource().getMessage(tips));
			tipsLabel.setFont(parentDlg.getFontInTips());
			tipsLabel.setOpaque(false);
			tipsLabel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
			tipsLabel.setForeground(Color.white);
			
			JImagePane tipsPanel = new JImagePane();
			tipsPanel.setOpaque(false);
			tipsPanel.setLayout(new BorderLayout());
			tipsPanel.setBackgroundImage(PopDlgBase.TIP_H_BG,"Scaled");
			tipsPanel.add(tipsLabel,BorderLayout.CENTER);
			return tipsPanel;
		}
				
		protected ButtonWrapper btnJZ;
		protected ButtonWrapper btnQX;
		protected ButtonWrapper btnAddZFFS;
		
		/**
		 * Label on the left, field filling the rest, over a background image.
		 */
		private JPanel createTFPanel(JLabel l, JTextField tf, String Background,Font font) {
			l.setFont(font); 
			l.setOpaque(false);
			l.setBorder(BorderFactory.createEmptyBorder(0, PopDlgBase.gapInBorder, 0, PopDlgBase.gapInBorder));
			l.setForeground(Color.DARK_GRAY);
			
			tf.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			tf.setOpaque(false);
			tf.setFont(font); 
			
			JImagePane p = new JImagePane();
			p.setOpaque(false);
			p.setBackgroundImage(Background);
			p.setLayout(new BorderLayout());
			p.add(l, BorderLayout.WEST);
			p.add(tf, BorderLayout.CENTER);
			
			return p;
		}
		
		private JPanel createTFPanel(String label, JTextField tf, String Background,Font font) {
			JLabel l = new JLabel(getMessageSource().getMessage(label));
			return createTFPanel(l,tf,Background,font);
		}
		
	//================================================功能分割线================================================
		public String rmvZero(BigDecimal b){
			return CommonFunc.subZeroAndDot(CommonFunc.formateWith2Point(b));
		}
		
		/**
		 * Default difference, due minus paid; the dialog overrides it when by-amount is off.
		 */
		protected BigDecimal getCurChaE(){
			return ysje.subtract(getFuKuanJinE());
		}
		
		/**
		 * Reloads the methods marked KeYongYuJieZhuang = 1 on every call, so each method click
		 * runs a query. AlloweFare is selected as 0 for every method.
		 */
		private void reflashZFFSPanel() {			
			String sql = "";
			sql += "SELECT ZhiFuFangShiName\n";
			sql += "       ,Type\n";
			sql += "       ,CONVERT(tinyint, 0) AlloweFare\n";
			sql += "       ,HuiLv\n";
			sql += "FROM ZhiFuFangShi\n";
			sql += "WHERE KeYongYuJieZhuang = 1\n";
			sql += "ORDER BY ZhiFuFangShiID\n";
			
			List<Object[]> zffsInfo = parentDlg.executeSqlRetList(sql);
			
			// Only when no method is current does the first row become current; a null rate counts
			// as 1.
			if (curZffs == null && !zffsInfo.isEmpty()){
				curZffs = (String) zffsInfo.get(0)[0];
				curZffsType = (String) zffsInfo.get(0)[1];
				curZffsHuiLv = (BigDecimal) zffsInfo.get(0)[3];
				if (curZffsHuiLv == null){
					curZffsHuiLv = BigDecimal.ONE;
				}
			}
			
			boolean isAddYF = false;
			zffsPanel.removeAllBtn();
			for (Object[] v : zffsInfo) {
				String name = (String) v[0];
				String type = (String) v[1];
				byte allowFare = (Byte) v[2];
				BigDecimal huiLv = (BigDecimal) v[3];
				
				if (huiLv == null){
					huiLv = BigDecimal.ONE;
				}
				
				ButtonWrapper btn = new ButtonWrapper(new ActionZFFS(name, type,
						allowFare, huiLv));
				
				if ("FJ".equals(type)){
				}
				
				// A method with rate 0.8 is labelled with its name and 80% in the default locale's
				// percent format.
				if (huiLv.compareTo(BigDecimal.ONE) == 0) {
					btn.setText(name);
				} else {
					String txt = String.format("%s(%s)", name, NumberFormat.getPercentInstance().format(huiLv));
					btn.setText(txt);
				}
				
				btn.setFont(parentDlg.getFontInTips()); 
				if (name.equals(curZffs)){
					btn.setBackgroundImage("fool_status/cuicai_p.png");
				}else{
					btn.setBackgroundImage(zffsBtnBg);
				}
				zffsPanel.addBtn(btn);
			}
			zffsPanel.reflash(zffsPanel.getBtnIdx());
			
			BigDecimal chaE = getCurChaE();
			// Prefills the difference in the method's units, rounded up to two decimals: 100 at
			// rate 0.3 gives 333.34.
			chaE = chaE.divide(curZffsHuiLv,2,BigDecimal.ROUND_UP);
			tfJinE.setText(rmvZero(chaE));
		}
		
		private void reflashFKQKPanel() {
			String sql = "";
			sql += "SELECT FuKuanQingKuangName\n";
			sql += "       ,ZhiFuJinE\n"; 
			sql += "       ,[Type]\n"; 
			sql += "FROM FuKuanQingKuang\n"; 
			
			Collection<Object[]> fkqkInfo = selectedFuKuanQingKuang.values();
			
			fkqkPanel.removeAllBtn();
			for (Object[] v : fkqkInfo) {
				String name = (String) v[0];
				BigDecimal zfje = (BigDecimal) v[1];
				final String lType = (String) v[2];
				
				if (zfje == null){
					zfje = BigDecimal.ZERO;
				}
				ButtonWrapper btn;
				// Lines of type 'YF' get a button with no action, so clicking them does not remove
				// them; other lines remove themselves through ActionFKQK.
				if("YF".equals(lType)){
					btn = new ButtonWrapper();
					
					String text = String.format("<html><body>%s&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;%s</body></html>",
							name, CommonFunc.formate(zfje));
					btn.setText(text);
				}else{
					btn = new ButtonWrapper(new ActionFKQK(name,zfje,lType));
				}
				
				btn.setBackgroundImage(zffsBtnBg);
				btn.setFont(parentDlg.getFontInTips());
				fkqkPanel.addBtn(btn);
			}
			fkqkPanel.reflash();
		}
		
		//总付款金额
		public BigDecimal getFuKuanJinE() {
			// Sums the amounts exactly as entered; an empty map gives zero.
			BigDecimal jinE = BigDecimal.ZERO;
			Collection<Object[]> selFuKuanQingKuang = selectedFuKuanQingKuang.values();
			for (Object[] v : selFuKuanQingKuang) {
				jinE = jinE.add((BigDecimal) v[1]);
			}
			
			return jinE;
		}
		
		private void reflashCaoZuoPanel() {
			BigDecimal ssje = getFuKuanJinE();
			// Change is paid minus due and stays negative while payments are short: due 150 with
			// 100 paid shows -50.
			BigDecimal yzl = ssje.subtract(ysje);
			
			tfYSJinE.setText(CommonFunc.formate(ysje));
			tfSSJinE.setText(CommonFunc.formate(ssje));
			tfYZLJinE.setText(CommonFunc.formate(yzl));
			
			// The client screen gets checkOut while nothing is paid and change after that.
			if(ssje.compareTo(BigDecimal.ZERO) == 0){
				parentDlg.getClientScreenManager().checkOut("", ysje, ssje, yzl);
			}else{
				parentDlg.getClientScreenManager().change("", ysje, ssje, yzl);
			}
		}
	
		public XiTongYongHu checkQuanXian(String zffsName){
			Authenticator authenticator = parentDlg.getAuthenticator();
			XiTongYongHu user = parentDlg.getUser();
			// If the logged-in staff may not use this method, an authorising user must sign in
			// through the authorize dialog. The method returns that user, or null after a cancel
			// or a failed check.
			if(Authenticator.SUCCESS != authenticator.checkJZQX(user.getStaffID(), zffsName)){
				AuthorizeDlg dlg = parentDlg.getDlgManager().getAuthorizeDlg();
				dlg.setTips("DspDanDlg.czsq.jzTips");
				dlg.reflash();
				dlg.setVisible(true);
				
				user = dlg.getAuthorizeUser();
				if(user == null){
					return null;
				}
				String ret = authenticator.checkJZQX(user.getStaffID(), zffsName);
				if(ret != Authenticator.SUCCESS){
					parentDlg.showMessageDialog(ret);
					return null;
				}
			}
			return user;
		}
		
		private SpringMessageSourceSupport getMessageSource(){
			return parentDlg.getMessageSource();
		}
		
		public BigDecimal getJinEInTf(){
			BigDecimal zfje = BigDecimal.ZERO;
			// Text that doesn't parse, including an empty field, shows a message, selects the text
			// and returns null.
			try{
				zfje = BigDecimal.valueOf(Double.valueOf(tfJinE.getText()));
			}catch(Exception e){
				parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.csje"));
				tfJinE.selectAll();
				tfJinE.requestFocusInWindow();
				return null;
			}
			
			if (zfje.compareTo(BigDecimal.ZERO) == -1 &&
					!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingShuLiangNengShuFuShu, false)){
				//支付金额不能为负
				parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.jewl"));
				tfJinE.selectAll();
				tfJinE.requestFocusInWindow();
				return null;
			}
			
			return zfje;
		}
		
		/**
		 * Sums the converted amounts of one payment type for a single bill.
		 */
		public BigDecimal findZhiFuJinE(String xfdID, ZFFSType type) {
			String sql = "";
			sql += "SELECT SUM(item.HSJinE)\n";
			sql += "FROM FuKuanQingKuang item\n";
			sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
			sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", GuaZhangHuiKuanDlg.escapeSql(xfdID));
			sql += String.format("  AND item.Type = '%s'\n", type.toString());
			return (BigDecimal)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		}
		
		//打印可视卡
		private void printVisualCard(final String billID) {
			// Runs in the background and quits early when the bill has no card number or the
			// workstation has no visual card. Otherwise it renders the member detail print job and
			// sends its text to the card; any error is only logged.
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					try {
						String sql = "";
						sql += "SELECT HuiYuanCaHao\n";
						sql += "FROM XiaoFeiDanEx\n";
						sql += String.format("WHERE XiaoFeiDanID = '%s'\n", GuaZhangHuiKuanDlg.escapeSql(billID));
						String cardId = (String)parentDlg.executeSqlRetObj(sql);
						if(PopDlgBase.isNull(cardId)) return null;
						
						Prn_WorkStation ws = parentDlg.getQjcsManager().getWorkstation();
						sql = String.format("WHERE WorkStation = %d", ws.getPID());
						SpringContextAdapter spring = SpringContextAdapter.getInstance();
						Prn_VisualCard vc = (Prn_VisualCard)spring.loadBean("Prn_VisualCard", sql);
						if(vc == null) return null;
						
						
						ActionBase action = parentDlg.getActionManager().getBingTaiAction();
						Map paras = action.getComPara();
						paras.put("{@CardID}", cardId);
						
						Prn_PrintJob printJob = new Prn_PrintJob();
						printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
						printJob.setType(PrintBillType.HYXFMX);
						printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));
						
						VisualCardHandler printHandler = new VisualCardHandler();
						printHandler.setSessionFactory(parentDlg.getSessionFactory());
						printHandler.handle(printJob);
						
						VisualCardManager vcm = new VisualCardManager();
						vcm.setVisualCard(vc);
						vcm.print(printHandler.getPrintText());
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					
					return null;
				}
			}.execute();
		}
		
	//actions
		class ActionZFFS extends AbstractAction {
			/**
			 * A click makes this method current and rebuilds the panel, which also refills the
			 * input with the difference in the new method's units.
			 */
			String zffs;
			String type;
			byte allowFare;
			BigDecimal huiLv;

			ActionZFFS(String zffs, String type, byte allowFare, BigDecimal huiLv) {
				this.zffs = zffs;
				this.type = type;
				this.allowFare = allowFare;
				this.huiLv = huiLv;
			}

			public void actionPerformed(ActionEvent arg0) {
				curZffs = zffs;
				curZffsType = type;
				
				if(allowFare == (byte)1){
					currAlloweFare = true;
				}else{
					currAlloweFare = false;
				}
				curZffsHuiLv = huiLv;
				
				reflashZFFSPanel();
			}
		}
		
		class ActionFKQK extends AbstractAction {
			String fkqkName;
			String lType;
			
			ActionFKQK(String fkqkName,BigDecimal jzje,String aType) {
				super(String.format("<html><body>%s&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;%s</body></html>",
							fkqkName, CommonFunc.formate(jzje)));
				this.fkqkName = fkqkName;
				this.lType = aType;
			}
			
			public void actionPerformed(ActionEvent e) {
				getSelectedFuKuanQingKuang().remove(fkqkName);
				reflashFKQKPanel();
				reflashCaoZuoPanel();
				
				// Old and new values differ, so the change event is delivered;
				// PropertyChangeSupport skips events whose old and new values are equal.
				FuKuanPanel.this.firePropertyChange("selectedFuKuanQingKuang",0,1);
			}
		}
		
		class ActionAddZFFS extends SyncActionOrg {
			ActionAddZFFS() {
				super(getMessageSource().getMessage("JieZhangPanel.ActionTJ"));
			}

			public void actionPerformedInner(ActionEvent arg0) {
				// Checks run in this order: a parsable amount, a current method, the overpay
				// limit, and permission. With a difference of 100 at rate 1 and overpay not
				// allowed, entering 120 is refused.
				BigDecimal zfje = getJinEInTf(); 
				
				//金额错误
				if(zfje == null){
					return;
				}
				
				//检测支付方式为否已选择
				if(curZffs == null){
					parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xzzffs"));
					return;
				}

				//检测所付金额是否超过所需金额
				BigDecimal chaE = getCurChaE().divide(curZffsHuiLv, 2, BigDecimal.ROUND_UP);
				// The limit is rounded up to 2 decimals, the same way the prefilled amount is.
				if (!currAlloweFare && zfje.compareTo(chaE) == 1) {
					parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.allowFare"));
					return;
				}

				//权限检测
				XiTongYongHu user = checkQuanXian(curZffs);
				if(user == null){
					return;
				}
				
				// Adding the same method twice sums the amounts: 30 then 20 gives one line of 50.
				Object[] selFuKuanQingKuang = getSelectedFuKuanQingKuang().get(curZffs);
				if(selFuKuanQingKuang == null){
					selFuKuanQingKuang = new Object[]{curZffs, zfje, curZffsType};
				}else{
					selFuKuanQingKuang[1] = ((BigDecimal)selFuKuanQingKuang[1]).add(zfje); 
				}
				getSelectedFuKuanQingKuang().put(curZffs, selFuKuanQingKuang);
				reflashFKQKPanel();
				reflashCaoZuoPanel();

				// Tells listeners, such as the by-amount distribution, that the payment total
				// changed.
				FuKuanPanel.this.firePropertyChange("selectedFuKuanQingKuang",0,1);
				
				tfJinE.setText("");
				tfJinE.requestFocusInWindow();
			}
		}
		
		class ActionKey extends AbstractAction{
			String key;
			ActionKey(String key){
				super(key);
				this.key = key;
			}
			public void actionPerformed(ActionEvent arg0) {
				if (currencyMode) {
					currencyMode = false;
					// The first key after a quick amount replaces the whole input and turns
					// currency mode off.
					tfJinE.setText(key);
					tfJinE.requestFocusInWindow();
					return;
				}
				
				tfJinE.replaceSelection(key);
				tfJinE.requestFocusInWindow();
			}
		}
		
		class ActionSpecialKey extends AbstractAction{
			String key;
			ActionSpecialKey(String key){
				// The label is the amount in currency format with ".00" removed.
				super(NumberFormat.getCurrencyInstance().format(Integer.valueOf(key)).replace(".00", ""));
				this.key = key;
			}
			public void actionPerformed(ActionEvent arg0) {
				currencyMode = true;
				// Currency mode stays on after the add, so the next digit key starts a fresh
				// amount.
				tfJinE.setText(key);
				tfJinE.requestFocusInWindow();
				btnAddZFFS.doClick();
			}
		}
		
		class ActionQK extends AbstractAction{
			ActionQK(){
				super(getMessageSource().getMessage("JieZhangPanel.ActionQK"));
			}
			public void actionPerformed(ActionEvent arg0) {
				// Clears the input through replaceSelection, which goes through the same document
				// as typed input.
				tfJinE.selectAll();
				tfJinE.replaceSelection("");
				tfJinE.requestFocusInWindow();
			}
		}
		
		class ActionMD extends BlockAction{
			ActionMD(){
				super(getMessageSource().getMessage("JieZhangPanel.ActionMD"));
			}

			@Override
			public void actionPerformedInner(ActionEvent arg0) {
			}
		}
		
		class ActionQX extends AbstractAction{
			ActionQX(){
				super(getMessageSource().getMessage("JieZhangPanel.ActionQX"));
			}
			public void actionPerformed(ActionEvent arg0) {
				
			}
		}
		//---------------------------------------------------------------
		public String addZhiFuFangShi(String strZhiFuFangShiName,BigDecimal zhiFuJinE){
			// Adds a payment from code by exact button text; for methods whose rate is not 1 the
			// text includes the percent. Returns ERROR when there are no methods, the name is
			// null, the amount is zero, or no button matches.
			if (zffsPanel == null ||
					zffsPanel.getBtnNum() == 0 ||
					strZhiFuFangShiName == null ||
					zhiFuJinE.doubleValue() == 0){
				return ActionBase.ERROR;
			}
			
			for (int i = 0; i < zffsPanel.getBtnNum(); ++i){
				ButtonWrapper btn = zffsPanel.getBtnAt(i);
				
				if (btn.getText().equals(strZhiFuFangShiName)){
					btn.doClick();
					tfJinE.setText(zhiFuJinE.toString());
					btnAddZFFS.doClick();
					return ActionBase.SUCCESS;
				}
			}
			return ActionBase.ERROR;
		}
		
		/**
		 * Clicks the confirm button, so the owner's action runs as if the operator had pressed it.
		 */
		public void doJieZhang(){
			btnJZ.doClick();
		}
		
		public void doCancel(){
			btnQX.doClick();
		}
		
		/**
		 * Later adds, removals and totals use the given map from this point on.
		 */
		public void setSelectedFuKuanQingKuang(Map<String, Object[]> selectedFuKuanQingKuang) {
			this.selectedFuKuanQingKuang = selectedFuKuanQingKuang;
		}
		
		public Map<String, Object[]> getSelectedFuKuanQingKuang() {
			return selectedFuKuanQingKuang;
		}
		
		/**
		 * Used by printVisualCard to log failures.
		 */
		protected Logger logger = LoggerFactory.getLogger(getClass());

		
		//背景需要
		private final String syInputBg = PopDlgBase.getImgPath(
				"input_backgroup/", "field_Bg4.png");
		private final String jeShowBg = 
				PopDlgBase.getImgPath("input_backgroup/","field_Bg7.png");
		
		private final String zffsBtnBg = 
				PopDlgBase.getImgPath("fool_status/","zhengchang.png");
		private final String jexzBtnBg = 
				PopDlgBase.getImgPath("button_backgroup/","3r.png");
		
		private final String jzBtnBg = 
				PopDlgBase.getImgPath("button_backgroup/","9.png");
		private final String ssBtnBg = 
				PopDlgBase.getImgPath("button_backgroup/","14r.png");
		private final String cancelBtnBg = 
				PopDlgBase.getImgPath("button_backgroup/","13r.png");
	}


}
