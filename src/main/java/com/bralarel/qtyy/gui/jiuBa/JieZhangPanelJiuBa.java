/*
 * Runs the checkout step for one bar order batch: the cashier picks a payment method, enters an
 * amount on a touch keypad, and each payment is stored in FuKuanQingKuang while
 * Bi_DianCaiPiCi.ShiShouJinE is kept equal to the sum of HSJinE. reflash(piCiPid) must be called
 * before any button is used, because it sets piCiPid, xfdPid and piCiId, deletes earlier payments
 * and releases cash coupons bound to the batch. Button actions share the fields curZffs,
 * curZffsType, currAlloweFare, curZffsHuiLv and currencyMode. Each change writes SQL through
 * parentDlg and then rebuilds the views from the database. The checkout buttons hand the batch to
 * JieZhangJiuBaAction in CGJZ, SSJZ or KSJZ mode, then leave the dialog and open the cash box.
 */
package com.bralarel.qtyy.gui.jiuBa;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.AlipayAction;
import com.bralarel.framework.actions.danCaoZuo.JieZhangJiuBaAction;
import com.bralarel.framework.actions.wxCard.WXConsumecardInfo;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.dan.JieZhangPanel;
import com.bralarel.qtyy.gui.dan.ShuRuXianJinJuanDlg;
import com.bralarel.qtyy.gui.dan.XuanZeXianJinJuanTypeDlg;
import com.bralarel.qtyy.gui.shouYin.GuaZhangDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All data access, fonts, messages, sub-dialogs and actions go through parentDlg, so the panel has
 * no database state of its own beyond the cached keys and the current selection.
 */
public class JieZhangPanelJiuBa extends TransparentPanel
{
    /**
     * Paged grid with one button per payment method enabled for checkout. reflashZFFSPanel clears
     * and rebuilds it on every selection, so the highlighted button always matches curZffs.
     */
    private PanelCanBeTurnedForBtn zffsPanel;
    /**
     * Held as a method name, not an ID. It is matched by name against ZhiFuFangShiName and
     * FuKuanQingKuangName in the insert and update statements, so two methods with the same name
     * would share one payment row.
     */
    private String curZffs; // 现在选择的付款方式
    private String curZffsType; // 现在选择的付款方式Type
    private boolean currAlloweFare; // 现在选择的付款方式是否允许找零
    /**
     * Lists the payment rows already recorded for this batch, one button per method. Clicking a
     * button deletes that whole row.
     */
    private PanelCanBeTurnedForBtn fkqkPanel;
    /**
     * Last ShiShouJinE read from Bi_DianCaiPiCi, with null stored as zero. Both reflashCaoZuoPanel
     * and ActionJZ write it.
     */
    private BigDecimal ssje;

	/**
	 * parentDlg must be assigned before initComponents, because every create method reads fonts
	 * and message texts from it.
	 */
	public JieZhangPanelJiuBa(PopDlgBase dspDanDlg)
    {
        parentDlg = dspDanDlg;
        initComponents();
        
    }
	
    /**
     * Builds a header row with two titles above a GridBagLayoutEx of 8 rows by 2 columns. The top
     * 3 rows hold the method grid and the chosen-payments list; the bottom 5 rows hold the keypad
     * and the totals with the checkout buttons.
     */
    private void initComponents()
    {
    	JPanel tipsPanel = new TransparentPanel(new GridLayout(1, 2, 4, 3));
    	tipsPanel.add(createTipsPanel("JieZhangPanel.xzzffsTips"));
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
     * Order matters here: piCiPid is assigned first so that clearAllFffs deletes the payments of
     * the new batch. Any reopened batch therefore starts with no payments and ShiShouJinE at zero.
     */
    public void reflash(Integer piCiPid)
	{
    	this.piCiPid = piCiPid;
    	
    	clearAllFffs();
	
		String sql = "";
		sql += "SELECT YingShouJinE\n";
		sql += "       ,XiaoFeiD\n";
		sql += "       ,ID\n";
		sql += "FROM Bi_DianCaiPiCi\n";
		sql += String.format("WHERE OrgPID = %d\n", piCiPid);
		// If no batch row exists, the error is logged and the method returns. piCiPid has already
		// changed, but the buttons, totals and the other cached keys keep their previous values.
		final Object[] v = (Object[])parentDlg.executeSqlRetObj(sql);
		if (v == null)
		{
			logger.error(String.format("There is not any Bi_DianCaiPiCi which's PID is [%d]", piCiPid));
			return;
		}
		BigDecimal ysje = (BigDecimal)v[0];
		xfdPid = (Integer)v[1];
		piCiId = (String)v[2];
		
		// Payments were just deleted, so every cash coupon bound to this batch ID is released
		// again: IsUsed and BillId are cleared and UsedAmt is decremented. This keeps coupon usage
		// in step with the empty payment list.
		sql = "UPDATE RC_XianJinJuanRule\n";
		sql += "SET IsUsed = 0\n";
		sql += ",   BillId = NULL\n";
		sql += "    ,UsedAmt = ISNULL(UsedAmt,0) - 1\n";
		sql += "WHERE BillId = ?\n";
		parentDlg.executeUpdateSql(sql, piCiId);
		
    	// Clearing the selection makes reflashZFFSPanel fall back to the first enabled method as
    	// the default.
    	curZffs = null; // 现在选择的付款方式
    	curZffsType = null; // 现在选择的付款方式Type
    	currAlloweFare = true; // 现在选择的付款方式是否允许找零
		
    	reflashZFFSPanel();
    	reflashFKQKPanel();
    	// With currencyMode off, the next digit key inserts at the caret instead of replacing the
    	// whole amount.
    	currencyMode = false;
    	reflashCaoZuoPanel();
    	// Deferred to the event queue, so it runs after reflashZFFSPanel has put the outstanding
    	// difference into the field. It then overwrites that value with the full receivable and
    	// selects it, so the first keystroke replaces it.
    	SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
            	tfJinE.setText(CommonFunc.formate(ysje));
    			tfJinE.selectAll();
    			tfJinE.requestFocusInWindow();
            }
        });
	}
    /**
     * 刷新所有的付款方式
     */
	private void reflashZFFSPanel()
    {
        // Reads every method usable at checkout in ZhiFuFangShiID order. The first row becomes the
        // default selection, and HuiLv is read so the amount field can be shown in that method's
        // currency.
        String sql = "";
        sql += "SELECT ZhiFuFangShiName\n";
        sql += "       ,Type\n";
        sql += "       ,AlloweFare\n";
		sql += "       ,HuiLv\n";
        sql += "FROM ZhiFuFangShi\n";
        sql += "WHERE KeYongYuJieZhuang = 1\n";
        sql += "ORDER BY ZhiFuFangShiID\n";
        List<Object[]> zffsInfo = parentDlg.executeSqlRetList(sql);
        
        // The batch's member ID decides whether HYK (member card) buttons are shown at all.
        sql = "SELECT MemberID\n";
        sql += "FROM Bi_DianCaiPiCi\n";
        sql += String.format("WHERE OrgPID = %d\n", piCiPid);
		String memberID = (String)parentDlg.executeSqlRetObj(sql);
        
        // The default is picked only when nothing is selected, so clicking a method and then
        // rebuilding keeps that choice. AlloweFare arrives as a Byte, and only the value 1 allows
        // change.
        if (curZffs == null && !zffsInfo.isEmpty())
        {
        	curZffs = (String)zffsInfo.get(0)[0];
    		curZffsType = (String)zffsInfo.get(0)[1];
    		currAlloweFare = ((Byte)zffsInfo.get(0)[2]) == 1;
    		curZffsHuiLv = (BigDecimal)zffsInfo.get(0)[3];
    		if (curZffsHuiLv == null)
    		{
    			curZffsHuiLv = BigDecimal.ONE;
    		}
        }
        
        zffsPanel.removeAllBtn();
        for (Object[] v : zffsInfo)
        {
        	String name = (String)v[0];
        	String type = (String)v[1];
        	byte allowFare = (Byte)v[2];
			BigDecimal huiLv = (BigDecimal)v[3];
			// A missing exchange rate is treated as 1, so amounts for that method are taken at
			// face value.
			if (huiLv == null)
			{
				huiLv = BigDecimal.ONE;
			}
        	
        	// 只有有会员的情况下，才能显示会员卡方式
	    	if (PopDlgBase.isNull(memberID) && "HYK".equals(type))
	    	{
	    		continue;
	    	}
        	
        	ButtonWrapper btn = new ButtonWrapper(new ActionZFFS(name, type, allowFare, huiLv));
			// FJ (cash coupon) methods get ActionZFFS_XJJ, which selects the method like the
			// others and then opens a coupon dialog.
			if ("FJ".equals(type))
			{
				btn = new ButtonWrapper(new ActionZFFS_XJJ(name, type, allowFare, huiLv));
			}
        	btn.setFont(parentDlg.getFontInTips());
        	
        	if (name.equals(curZffs))
        	{
        		btn.setBackgroundImage("fool_status/cuicai_p.png");
        	}
        	else
        	{
        		btn.setBackgroundImage(zffsBtnBg);
        	}
        	zffsPanel.addBtn(btn);
        }
        // Redrawing at the current page index keeps the page the cashier was viewing after the
        // buttons are rebuilt.
        zffsPanel.reflash(zffsPanel.getBtnIdx());
    	// The outstanding amount is converted into the selected method's currency and rounded up,
    	// so paying the shown figure covers the bill. Example: 100 outstanding at rate 6.5 gives
    	// 15.384…, shown as 15.39, and 15.39 × 6.5 = 100.035.
    	BigDecimal chaE = getCurChaE();
		chaE  = chaE.divide(curZffsHuiLv, 2, BigDecimal.ROUND_UP);
    	tfJinE.setText(JieZhangPanel.rmvZero(chaE));
    }
    /**
     * Returns receivable minus the sum of HSJinE, the home-currency amounts of all payment rows.
     * The LEFT JOIN with ISNULL returns the full receivable when there are no payments, and GROUP
     * BY allows the aggregate next to YingShouJinE. If no bill row matches, the result is zero.
     */
    private BigDecimal getCurChaE()
    {
        String sql = "";
        sql  = "SELECT bill.YingShouJinE - ISNULL(SUM(item.HSJinE),0)\n";
        sql += "FROM Bi_DianCaiPiCi bill \n";
        sql += "LEFT JOIN FuKuanQingKuang item ON item.DianCaiPiCi = bill.PID\n";
        sql += String.format("WHERE bill.PID = %d\n", piCiPid);
        sql += "GROUP BY bill.YingShouJinE\n";
        BigDecimal chaE = (BigDecimal)parentDlg.executeSqlRetObj(sql);
        if (chaE == null)
        {
        	chaE = BigDecimal.ZERO;
        }
        return chaE;
    }
    /**
     * Each button label shows the method name and ZhiFuJinE, the amount in that method's own
     * currency, not the converted HSJinE. A null amount is shown as zero.
     */
    private void reflashFKQKPanel()
    {
		String sql = "";
		sql += "SELECT FuKuanQingKuangName\n";
		sql += "       ,ZhiFuJinE\n";
		sql += "       ,[Type]\n";
		sql += "FROM FuKuanQingKuang\n";
		sql += String.format("WHERE DianCaiPiCi = %d\n", piCiPid);
		List<Object[]> fkqkInfo = parentDlg.executeSqlRetList(sql);
		
		fkqkPanel.removeAllBtn();
		for (Object[] v : fkqkInfo)
		{
			final String name = (String)v[0];
			BigDecimal zfje = (BigDecimal)v[1];
			String lType = (String)v[2];
			if (zfje == null)
			{
				zfje = BigDecimal.ZERO;
			}
			
			ButtonWrapper btn = new ButtonWrapper(new ActionFKQK(name, zfje, lType));
			btn.setBackgroundImage(zffsBtnBg);
			btn.setFont(parentDlg.getFontInTips());
			fkqkPanel.addBtn(btn);
		}
		fkqkPanel.reflash();
    }
    /**
     * Fills the three read-only totals and the customer display. Change is collected minus
     * receivable, and it is negative while the bill is underpaid. Example: receivable 88 and
     * collected 100 gives 12; collected 50 gives -38.
     */
    private void reflashCaoZuoPanel()
    {
    	String sql = "";
		sql += "SELECT YingShouJinE\n";
		sql += "       ,ShiShouJinE\n";
		sql += "FROM Bi_DianCaiPiCi\n";
		sql += String.format("WHERE OrgPID = %d\n", piCiPid);
		Object[] v = (Object[])parentDlg.executeSqlRetObj(sql);
		BigDecimal ysje = (BigDecimal)v[0];
		if (ysje == null)
		{
			ysje = BigDecimal.ZERO;
		}
		ssje = (BigDecimal)v[1];
		if (ssje == null)
		{
			ssje = BigDecimal.ZERO;
		}
		BigDecimal yzl = ssje.subtract(ysje);
		
		tfYSJinE.setText(CommonFunc.formate(ysje));
		tfSSJinE.setText(CommonFunc.formate(ssje));
		tfYZLJinE.setText(CommonFunc.formate(yzl));
		
		// 更新客显
		if (ssje.compareTo(BigDecimal.ZERO) == 0)
		{
			parentDlg.getClientScreenManager().checkOut("", ysje, ssje, yzl);
		}
		else
		{
			parentDlg.getClientScreenManager().change("", ysje, ssje, yzl);			
		}
    }
    // 创建“选择支付方式”
    private JPanel createZFFSXZPanel()
    {
	    // Page-switch buttons are shown because the number of enabled methods comes from the
	    // database and can exceed one page.
	    zffsPanel = new PanelCanBeTurnedForBtn(4, 3);
	    zffsPanel.setShowPageConvertBtn(true);
	    zffsPanel.reflash(zffsPanel.getBtnIdx());
	
	    JPanel panel = new TransparentPanel(new BorderLayout());
	    panel.add(zffsPanel.getBtnPanel());
	    return panel;
    }

    // 创建“已选择支付方式”
    private JPanel createYXZZFFSPanel()
    {
	    // Single-column list for the recorded payments of the batch.
	    fkqkPanel = new PanelCanBeTurnedForBtn(4, 1);
	    fkqkPanel.reflash();
	
	    JPanel panel = new TransparentPanel(new BorderLayout());
	    panel.add(fkqkPanel.getBtnPanel());
	    return panel;
    }

    // 创建键盘面板
    private JPanel createKeyPanel()
    {
	    // Components are added in a fixed order that must match the gridx, gridy and gridwidth
	    // arrays below, index by index. Eighteen entries: the amount field, the add button, 4
	    // quick amounts, 11 digit and dot keys, and the clear key.
	    java.util.List<Component> components = new Vector<Component>();
	
	    // 文本框，最多两位小数
	    tfJinE = new JTextField();
	    // Every insertion is checked against the text it would produce: digits, an optional dot
	    // and at most two decimals. Example: "12.3" plus "4" gives "12.34" and is accepted; a
	    // further "5" is rejected, as is a second dot. Deletions are not checked, and an empty
	    // field matches.
	    tfJinE.setDocument(new PlainDocument() {
	        @Override
	        public void insertString(int offset, String s, AttributeSet attr)
	                throws BadLocationException
	        {
	            String str = getText(0, getLength());
	            String strNew = str.substring(0, offset) + s
	                    + str.substring(offset, getLength());
	            Pattern pt = Pattern.compile("^\\d*\\.?\\d{0,2}$");
	            Matcher m = pt.matcher(strNew);
	            if (m.find())
	            {
	                super.insertString(offset, s, attr);
	            }
	        }
	    });
	    PopDlgBase.fixSize(tfJinE, new Dimension(0, 0));
	    SwingUtilities.invokeLater(new Runnable() {
	        public void run()
	        {
	            tfJinE.requestFocus();
	        }
	    });
	    tfJinE.setForeground(Color.DARK_GRAY);
	    components.add(createTFPanel("JieZhangPanel.jinE",
				tfJinE,
				syInputBg,
				parentDlg.getFontInTextBox()));
	
	    // ”添加支付方式”
	    ButtonWrapper btnAddZFFS = new ButtonWrapper(new ActionAddZFFS());
	    btnAddZFFS.setBackgroundImage(jexzBtnBg);
	    components.add(btnAddZFFS);
	
	    // 特殊按钮10、20、50、100 		
	    String[] arr = new String[]{"10", "20", "50", "100"};
	    for (int i = 0; i < arr.length; i++)
	    {
	        ButtonWrapper btn = new ButtonWrapper(new ActionSpecialKey(arr[i]));
	        btn.setBackgroundImage(jexzBtnBg);
	        components.add(btn);
	    }
	
	    // 数字按钮
	    String[] arr2 = new String[]{"1", "2", "3", "0", "4", "5", "6", ".", "7", "8", "9"};
	    for (int i = 0; i < arr2.length; i++)
	    {
	        ButtonWrapper btn = new ButtonWrapper(new ActionKey(arr2[i]));
	        btn.setBackgroundImage("button_backgroup/8r.png");
	        components.add(btn);
	    }
	
	    ButtonWrapper btnOK = new ButtonWrapper(new ActionQK());
	    btnOK.setForeground(Color.DARK_GRAY);
	    components.add(btnOK);
	    btnOK.setBackgroundImage("button_backgroup/8r.png");
	
	    JPanel panel = new TransparentPanel(new GridBagLayout());
	    // Layout trace: the field spans 3 columns at row 0 with the add button at column 3. Row 1
	    // holds 10, 20, 50 and 100. Row 2 holds 1, 2, 3 and 0; row 3 holds 4, 5, 6 and the dot;
	    // row 4 holds 7, 8, 9 and clear.
	    int[] gridx = {0, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3};
	    int[] gridy = {0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4};
	    int[] gridwidth = {3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
	    for (int i = 0; i < components.size(); i++)
	    {
	        GridBagConstraints c = new GridBagConstraints(gridx[i], gridy[i],
	                gridwidth[i], 1, 1.0, 1.0, GridBagConstraints.CENTER,
	                GridBagConstraints.BOTH, new Insets(0, 0, 3, 3), 0, 0);
	        Component component = components.get(i);
	        component.setFont(parentDlg.getFontInTips());
	        PopDlgBase.fixSize(component, new Dimension(0, 0));
	        panel.add(component, c);
	    }
	
	    return panel;
    }

    // 创建操作面板，包括应收金额、实收金额、找零文本框
    // 以及“结账”、“实时结账”等按钮
    private JPanel createCaoZuoPanel()
    {
        // All three totals are read-only and are filled only by reflashCaoZuoPanel, so they always
        // reflect the database rather than keypad input.
        tfYSJinE = new JTextField();
        tfYSJinE.setEditable(false);
        tfYSJinE.setHorizontalAlignment(SwingConstants.LEFT);
        tfYSJinE.setForeground(Color.DARK_GRAY);
        tfSSJinE = new JTextField();
        tfSSJinE.setEditable(false);
        tfSSJinE.setHorizontalAlignment(SwingConstants.LEFT);
        tfSSJinE.setForeground(new Color(0x66, 0x74, 0xF1));
        tfYZLJinE = new JTextField();
        tfYZLJinE.setEditable(false);
        tfYZLJinE.setHorizontalAlignment(SwingConstants.LEFT);
        tfYZLJinE.setForeground(Color.RED);

        JPanel tipsPanel = new TransparentPanel(new GridLayout(3, 1, 1, 1));
        tipsPanel.add(createTFPanel("JieZhangPanel.shiShouJinELabel",
				tfYSJinE,
				jeShowBg,
				parentDlg.getFontInTextBox()));
        tipsPanel.add(createTFPanel("JieZhangPanel.yinShouJinELabel",
				tfSSJinE,
				jeShowBg,
				parentDlg.getFontInTextBox()));
        tipsPanel.add(createTFPanel("JieZhangPanel.yinZhaoLinLabel",
				tfYZLJinE,
				jeShowBg,
				parentDlg.getFontInTextBox()));

        JPanel btnJZPanel = new TransparentPanel(new GridLayout(1, 0, 3, 3));
        ButtonWrapper btnJZ = new ButtonWrapper(new ActionJZ());
        btnJZ.setFont(parentDlg.getFontInTextBox());
        btnJZ.setBackgroundImage(jzBtnBg);
		btnJZPanel.add(btnJZ);

        JPanel btnPanel = new TransparentPanel(new GridLayout(1, 3, 3, 3));
        btnPanel.add(new ButtonWrapper(new ActionSSJZ(), ssBtnBg));
        btnPanel.add(new ButtonWrapper(new ActionKSJZ(), ssBtnBg));
        btnPanel.add(new ButtonWrapper(new ActionQX(), cancelBtnBg));
        for (Component c : btnPanel.getComponents())
        {
            if (c instanceof ButtonWrapper)
            {
                ButtonWrapper btn = (ButtonWrapper)c;
                btn.setFont(parentDlg.getFontInBtn());
            }
        }

        // Ten grid rows split as 4 for the totals, 3 for the main checkout button and 3 for the
        // remaining three buttons.
        GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(5, 0, 0, 0));
        gx.addComponent(tipsPanel, 0, 0, 1, 4);
        gx.addComponent(btnJZPanel, 0, 4, 1, 3);
        gx.addComponent(btnPanel, 0, 7, 1, 3);
        JPanel panel = new TransparentPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
        gx.doLayout(panel);

        return panel;
    }

    /**
     * 创建提示面板，提示面板的顶部会有一个标题，例如“支付方式”、“已选择支付方式”
     */
    private JPanel createTipsPanel(String tips)
    {
        JLabel tipsLabel = new JLabel(getMessageSource().getMessage(tips));
        tipsLabel.setFont(parentDlg.getFontInTips());
        tipsLabel.setOpaque(false);
        tipsLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        tipsLabel.setForeground(Color.white);

        JImagePane tipsPanel = new JImagePane();
        tipsPanel.setOpaque(false);
        tipsPanel.setLayout(new BorderLayout());
        tipsPanel.setBackgroundImage(PopDlgBase.TIP_H_BG, "Scaled");
        tipsPanel.add(tipsLabel, BorderLayout.CENTER);
        return tipsPanel;
    }
    /**
     * Builds a row with the caption on the left and the field filling the rest, drawn over the
     * given background image. It also sets the field's font, border and transparency, so callers
     * need not style the field themselves.
     */
    private JPanel createTFPanel(String label, JTextField tf, String Background, Font font) {
        JLabel l = new JLabel(getMessageSource().getMessage(label));
        l.setFont(font);
        l.setOpaque(false);
        l.setBorder(BorderFactory.createEmptyBorder(0,
                PopDlgBase.gapInBorder,
                0,
                PopDlgBase.gapInBorder));
        l.setForeground(Color.DARK_GRAY);

        tf.setBorder(BorderFactory.createEmptyBorder(0,
                0,
                0,
                5));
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
	/**
	 * Returns the user allowed to take payments with this method, or null to abort. If the
	 * logged-in staff member fails checkJZQX, the authorize dialog is shown, its result is read
	 * right after setVisible returns, and that user is checked again for the same method. Callers
	 * only test the result for null.
	 */
	private XiTongYongHu checkQuanXian(String zffsName)
	{
		Authenticator authenticator = parentDlg.getAuthenticator();
		XiTongYongHu user = parentDlg.getUser();
		if (Authenticator.SUCCESS != authenticator.checkJZQX(user.getStaffID(), zffsName))
		{
			AuthorizeDlg dlg = parentDlg.getDlgManager().getAuthorizeDlg();
			dlg.setTips("DspDanDlg.czsq.jzTips");
			dlg.reflash();
			dlg.setVisible(true);
			user = dlg.getAuthorizeUser();
			if (user == null)
			{
				return null;
			}
			String ret = authenticator.checkJZQX(user.getStaffID(), zffsName);
			if (ret != Authenticator.SUCCESS)
			{
				parentDlg.showMessageDialog(ret);
				return null;
			}
		}
		return user;
	}
	/**
	 * Validates the on-account payment. The account chosen in the dialog is checked against its
	 * credit limit, and a zero or null limit skips the check. Example: 200 already on this method
	 * plus 300 new, minus balance 100, is 400; a limit of 350 is rejected and 400 passes, since
	 * only a strictly lower limit fails. Returns account ID, account name and signer name.
	 */
	private Object[] proGuaZhang()
	{
		BigDecimal jinEInTf = getJinEInTf();
		if (jinEInTf == null)
		{
			return null;
		}
		
		GuaZhangDlg dlg = parentDlg.getDlgManager().getGuaZhangDlg();
		dlg.reflash(GuaZhangDlg.ReflashType.GZ);
		dlg.setVisible(true);
        String acID = dlg.getAccountId();
        String acName = dlg.getAccountName();
        dlg.getQianDanRenName();
		BigDecimal jieCunJinE = dlg.getAccountYuE();
		BigDecimal xinYongE = dlg.getccountUpCredit();
		if (xinYongE == null)
		{
			xinYongE = BigDecimal.ZERO;
		}
		// A null account ID means the dialog was closed without choosing one, so the payment is
		// abandoned.
		if (acID == null)
		{
			return null;
		}
		// 如果信用额度为空，不进行判断
		if (BigDecimal.ZERO.compareTo(xinYongE) == 0)
		{
			return new Object[]{dlg.getAccountId(), dlg.getAccountName(), dlg.getQianDanRenName()};
		}
		String sql = "SELECT SUM(HSJinE)\n";
		sql += "FROM FuKuanQingKuang\n";
		sql += String.format("WHERE DianCaiPiCi = %d\n", piCiPid);
		sql += String.format("      AND FuKuanQingKuangName = '%s'\n", quoteSql(curZffs));
		BigDecimal hsJine = (BigDecimal)parentDlg.executeSqlRetObj(sql);
		if (hsJine == null)
		{
			hsJine = BigDecimal.ZERO;
		}
		BigDecimal sum = hsJine.add(jinEInTf);
		sum = sum.subtract(jieCunJinE);
		if (xinYongE.compareTo(sum) == -1)
		{
			String tips = getMessageSource().getMessage("JieZhangPanel.GuaZbuzu",
					new String[]{acName, CommonFunc.formate(xinYongE)});
			parentDlg.showMessageDialog(tips);
			return null;
		}
		return new Object[]{dlg.getAccountId(), dlg.getAccountName(), dlg.getQianDanRenName()};
	}
	/**
	 * Checks that the batch member's AccountBalance covers the entered amount. Example: balance 50
	 * and amount 80 is rejected with a message showing 50. On success it returns the batch row as
	 * [member ID, member name], which callers copy into HuiYuanKaID and HuiYuanName.
	 */
	private Object[] proHuiYuan()
	{
		BigDecimal jinEInTf = getJinEInTf();
		if (jinEInTf == null)
		{
			return null;
		}
		
		String sql = "";
		sql += "SELECT MemberID\n";
		sql += "       ,MemberName\n";
		sql += "FROM Bi_DianCaiPiCi\n";
		sql += String.format("WHERE OrgPID = %d\n", piCiPid);
		Object[] v = (Object[])parentDlg.executeSqlRetObj(sql);
		if (v == null)
		{
			return null;
		}
		String memberId = (String)v[0];
		sql = "SELECT AccountBalance \n";
		sql += "FROM Crm_member \n";
		sql += String.format("WHERE ID = '%s' ", quoteSql(memberId));
		BigDecimal bAccountBalance  = (BigDecimal)parentDlg.executeSqlRetObj(sql);
		if (bAccountBalance == null)
		{
			bAccountBalance = BigDecimal.ZERO;
		}
		if (bAccountBalance.compareTo(jinEInTf) == -1)
		{
			String tips = getMessageSource().getMessage("JieZhangPanel.buzu",
					new String[]{CommonFunc.formate(bAccountBalance)});
			parentDlg.showMessageDialog(tips);
			return null;
		}
		return v;
		
	}
	private SpringMessageSourceSupport getMessageSource()
	{
		return parentDlg.getMessageSource();
	}

	/**
	 * Doubles single quotes so a value can sit inside a SQL string literal: "a'b" becomes "a''b".
	 * A null input stays null, and String.format then writes the text null inside the quotes.
	 */
	private static String quoteSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Parses the amount field through Double. Empty or unparseable text shows the csje message,
	 * reselects the field and returns null. Negative values are rejected the same way; zero is
	 * accepted and returned.
	 */
	private BigDecimal getJinEInTf()
	{
		// 支付金额
		BigDecimal zfje  = BigDecimal.ZERO;
		try
		{
			zfje = BigDecimal.valueOf(Double.valueOf(tfJinE.getText()));
		}
		catch (Exception e)
		{
			parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.csje"));
			tfJinE.selectAll();
			tfJinE.requestFocusInWindow();
			return null;
		}
		if (zfje.compareTo(BigDecimal.ZERO) == -1)
		{
			parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.jewl"));
			tfJinE.selectAll();
			tfJinE.requestFocusInWindow();
			return null;
		}
		return zfje;
	}
	/**
	 * Does nothing before the first reflash, while piCiPid is null. Otherwise it deletes all
	 * payment rows of the batch and sets ShiShouJinE to zero, leaving coupon records for the
	 * caller to release.
	 */
	private void clearAllFffs()
	{
        if (piCiPid != null)
        {
        	String sql = "";
        	sql += "DELETE FuKuanQingKuang\n";
        	sql += String.format("WHERE DianCaiPiCi = %d\n", piCiPid);
        	parentDlg.executeUpdateSql(sql);
        	
        	sql = "UPDATE Bi_DianCaiPiCi SET ShiShouJinE = 0\n";
    		sql += String.format("WHERE OrgPID = %d\n", piCiPid);
        	parentDlg.executeUpdateSql(sql);
        }
	}
	/**
	 * Returns false when the batch has no WXZF payment, so the caller continues its own checkout.
	 * Otherwise it runs the shared AlipayAction with pay type WXZF and returns true on success and
	 * on failure, which stops the caller. After success it either returns to standby or reloads
	 * the bill, depending on the global setting. Both branches cast parentDlg to DspDanDlg.
	 */
	private Boolean hasAlipayWX()
	{
		String sql = "";
    	sql += "SELECT COUNT(1)\n";
    	sql += "FROM FuKuanQingKuang\n";
    	sql += String.format("WHERE DianCaiPiCi = %d\n", piCiPid);
		sql += "      AND Type = 'WXZF'\n";
		Integer count = (Integer)parentDlg.executeSqlRetObj(sql);
		if(count == 0)
		{
			return false;
		}
		
		AlipayAction ac = parentDlg.getActionManager().getAlipayAction();
		ac.setBillId(((DspDanDlg)parentDlg).getXfdID());
		ac.setDcpcID(piCiId);
		ac.setPayType("WXZF");
		String ret = ac.execute();
    	if (ActionBase.SUCCESS != ret)
    	{
   			parentDlg.showMessageDialog(ret);
			return true;
    	}
		Boolean retToStandBy = parentDlg.getQjcsManager().getBoolValue(
				QJCSManager.g_JieSuanHouFanHuiDaiJiJieMian);
		if (retToStandBy)
		{
			((DspDanDlg)parentDlg).fanHui(true);
		}
		else
		{
			((DspDanDlg)parentDlg).reflash(((DspDanDlg)parentDlg).getXfdID(), false);                        				
		}
		return true;
	}
	/**
	 * Same flow as hasAlipayWX for ZFB payments, except that no pay type is set on the action
	 * before it runs.
	 */
	private Boolean hasAlipayZFB()
	{
		String sql = "";
    	sql += "SELECT COUNT(1)\n";
    	sql += "FROM FuKuanQingKuang\n";
    	sql += String.format("WHERE DianCaiPiCi = %d\n", piCiPid);
		sql += "      AND Type = 'ZFB'\n";
		Integer count = (Integer)parentDlg.executeSqlRetObj(sql);
		if(count == 0)
		{
			return false;
		}
		
		AlipayAction ac = parentDlg.getActionManager().getAlipayAction();
		ac.setBillId(((DspDanDlg)parentDlg).getXfdID());
		ac.setDcpcID(piCiId);
		String ret = ac.execute();
    	if (ActionBase.SUCCESS != ret)
    	{
   			parentDlg.showMessageDialog(ret);
			return true;
    	}
		Boolean retToStandBy = parentDlg.getQjcsManager().getBoolValue(
				QJCSManager.g_JieSuanHouFanHuiDaiJiJieMian);
		if (retToStandBy)
		{
			((DspDanDlg)parentDlg).fanHui(true);
		}
		else
		{
			((DspDanDlg)parentDlg).reflash(((DspDanDlg)parentDlg).getXfdID(), false);                        				
		}
		return true;
	}
    /**
     * Selecting a method only updates the shared selection fields and rebuilds the method grid.
     * That rebuild moves the highlight and resets the amount field to the outstanding difference
     * in the new method's currency.
     */
    class ActionZFFS extends AbstractAction
    {
        String zffs;
        String type;
        byte allowFare;
        BigDecimal huiLv;
        ActionZFFS(String zffs, String type, byte allowFare, BigDecimal huiLv)
        {
            super(zffs);
            this.zffs = zffs;
            this.type = type;
            this.allowFare = allowFare;
            this.huiLv = huiLv;
        }
        @Override
        public void actionPerformed(ActionEvent event)
        {
        	curZffs = zffs;
        	curZffsType = type;
        	if (allowFare == 1)
        	{
        		currAlloweFare = true;
        	}
        	else
        	{
        		currAlloweFare = false;
        	}
        	curZffsHuiLv = huiLv;
        	reflashZFFSPanel();
        }
    }    
    
    /**
     * Selects the coupon method like ActionZFFS, then opens a coupon dialog. The global flag
     * g_IsXianJinJuanNoId chooses between the type-selection dialog and the number-entry dialog.
     * Each dialog receives the batch ID and this panel, and the other two panel slots are cleared
     * to null.
     */
    class ActionZFFS_XJJ extends AbstractAction
    {
        String zffs;
        String type;
        byte allowFare;
        BigDecimal huiLv;
        ActionZFFS_XJJ(String zffs, String type, byte allowFare, BigDecimal huiLv)
        {
            super(zffs);
            this.zffs = zffs;
            this.type = type;
            this.allowFare = allowFare;
            this.huiLv = huiLv;
        }
        @Override
        public void actionPerformed(ActionEvent event)
        {
        	curZffs = zffs;
        	curZffsType = type;
        	if (allowFare == 1)
        	{
        		currAlloweFare = true;
        	}
        	else
        	{
        		currAlloweFare = false;
        	}
        	curZffsHuiLv = huiLv;
        	reflashZFFSPanel();
            
            if (QJCSInMemManager.getInstance().getBoolValue(
            		QJCSManager.g_IsXianJinJuanNoId, false))
            {
                XuanZeXianJinJuanTypeDlg dlg = parentDlg.getDlgManager()
                		.getXuanZeXianJinJuanTypeDlg();
                dlg.setXfdID(piCiId);
                dlg.setlJBJZPanel(JieZhangPanelJiuBa.this);
    			dlg.setlJZPanel(null);
    			dlg.setlSJZPanel(null);
                dlg.reflash();
                dlg.setVisible(true);
            }
            else
            {
                ShuRuXianJinJuanDlg dlg = parentDlg.getDlgManager()
                		.getShuRuXianJinJuanDlg();
                dlg.setXfdID(piCiId);
                dlg.setlJBJZPanel(JieZhangPanelJiuBa.this);
                dlg.setlJZPanel(null);
    			dlg.setlSJZPanel(null);
                dlg.reflash();
                dlg.setVisible(true);
            }
        }
    }

    /**
     * 添加现金券
     */
    public void AddXJJ(BigDecimal mianZhi, String xjjNo)
    {
        BigDecimal zfje = mianZhi;
        if (zfje == null)
        {
            return;
        }
        
        // 没有选择支付方式
        if (curZffs == null)
        {
    		parentDlg.showMessageDialog(
    				getMessageSource().getMessage("JieZhangPanel.xzzffs"));
        	return;
        }
        
        // 选择的支付方式不允许找零
        if (!currAlloweFare &&
        		Double.valueOf(tfYZLJinE.getText()) + zfje.doubleValue() > 0)
        {
    		parentDlg.showMessageDialog(
    				getMessageSource().getMessage("JieZhangPanel.allowFare"));
        	return;
        }
        
        // 只有得到授权以后才能进行后续过程
        XiTongYongHu user = checkQuanXian(curZffs);
        if (user == null)
        {
        	return;
        }
        
        String guaZhangID = "";
		String guaZhangName = "";
		String qianDanRen = "";
		String huiYuanKaID = "";
		String huiYuanName = "";
        if ("ZG".equals(curZffsType)) // 挂帐
        {
        	Object[] v = proGuaZhang();
        	if (v == null)
        	{
        		return;
        	}
        	guaZhangID = (String)v[0];
        	guaZhangName = (String)v[1];
        	qianDanRen = (String)v[2];
        }
        else if ("HYK".equals(curZffsType)) // 会员卡
        {
        	Object[] v = proHuiYuan();
        	if (v == null)
        	{
        		return;
        	}
        	huiYuanKaID = (String)v[0];
        	huiYuanName = (String)v[1];
        }
        
        // 支付方式是否在此次结账中出现，如果没有就添加
        String sql = "";
        sql += "INSERT INTO FuKuanQingKuang(\n";
        sql += "        FuKuanQingKuangID\n";
        sql += "        ,FuKuanQingKuangName\n";
        sql += "        ,XiaoFeiD\n";
        sql += "        ,DianCaiPiCi\n";
        sql += "        ,HuiLv\n";
        sql += "        ,ZhiFuJinE\n";
        sql += "        ,HSJinE\n";
        sql += "        ,ZhaoHuiJinE\n";
        sql += "        ,ShiShouJinE\n";
		sql += "        ,GuaZhangID\n";
		sql += "        ,GuaZhangName\n";
		sql += "        ,QianDanRen\n";
		sql += "        ,HuiYuanKaID\n";
		sql += "        ,HuiYuanName\n";
		sql += "        ,Exchangable\n";
		sql += "        ,Type)\n";
        sql += "SELECT ZhiFuFangShiID\n";
        sql += "       ,ZhiFuFangShiName\n";
        sql += String.format("       ,%d\n", xfdPid);
        sql += String.format("       ,%d\n", piCiPid);
		sql += "       ,HuiLv\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,AlloweFare\n";
		sql += "       ,Type\n";
		sql += "FROM ZhiFuFangShi\n";
        sql += String.format("WHERE ZhiFuFangShiName = '%s'\n", quoteSql(curZffs));
		sql += "      AND ZhiFuFangShiName NOT IN (SELECT FuKuanQingKuangName\n";
		sql += "                                   FROM FuKuanQingKuang \n";
		sql += String.format("                                   WHERE DianCaiPiCi = %d )\n", piCiPid);
        parentDlg.executeUpdateSql(sql);
        
        // 累加该支付方式的支付金额
        sql  = "UPDATE FuKuanQingKuang\n";
		sql += String.format("SET ZhiFuJinE = ZhiFuJinE + %s\n", CommonFunc.formate(zfje));
		sql += String.format("    ,HSJinE = (ZhiFuJinE + %s) * HuiLv\n", CommonFunc.formate(zfje));
		sql += String.format("    ,GuaZhangID = '%s'\n", quoteSql(guaZhangID));
		sql += String.format("    ,GuaZhangName = '%s'\n", quoteSql(guaZhangName));
		sql += String.format("    ,QianDanRen = '%s'\n", quoteSql(qianDanRen));
		sql += String.format("    ,HuiYuanKaID = '%s'\n", quoteSql(huiYuanKaID));
		sql += String.format("    ,HuiYuanName = '%s'\n", quoteSql(huiYuanName));
        sql += String.format("WHERE FuKuanQingKuangName = '%s'\n", quoteSql(curZffs));
        sql += String.format("      AND DianCaiPiCi = %d\n", piCiPid);
        parentDlg.executeUpdateSql(sql);

        // ShiShouJinE is recomputed as the full sum of HSJinE rather than incremented, so it
        // always equals the stored payments.
        sql  = "UPDATE Bi_DianCaiPiCi\n";
        sql += "SET ShiShouJinE = (SELECT SUM(HSJinE)\n";
        sql += "                   FROM FuKuanQingKuang\n";
        sql += String.format("                   WHERE DianCaiPiCi = %d)\n", piCiPid);
        sql += String.format("WHERE OrgPID = %d\n", piCiPid);
        parentDlg.executeUpdateSql(sql);

        // 将现金券标记为已使用
        sql = "UPDATE RC_XianJinJuanRule\n";
        sql += "SET IsUsed = 1\n";
        sql += "    ,UsedAmt = ISNULL(UsedAmt,0) + 1\n";
        sql += String.format(", BillId = '%s'\n", piCiId);
        sql += String.format("WHERE XianJinJuanNo = '%s'\n", xjjNo == null ? null : xjjNo.replace("'", "''"));
        parentDlg.executeUpdateSql(sql);
        
    	// Notifies the card-consumption action with the batch ID after the coupon is recorded.
    	WXConsumecardInfo ac = parentDlg.getActionManager().getWXConsumecardInfo();
    	ac.setBillId(piCiId);
    	ac.execute();
		
        reflashFKQKPanel();
        reflashCaoZuoPanel();
        tfJinE.setText("");
        tfJinE.requestFocusInWindow();
    }
    /**
     * One button per recorded payment row. The label is HTML so the method name and amount appear
     * on one line with fixed spacing.
     */
    class ActionFKQK extends AbstractAction
    {
        String fkqkName;
        String lType;
        ActionFKQK(String fkqkName, BigDecimal jzje, String aType)
        {
            super(String.format(
            		"<html><body>%s" +
            		"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
            		"%s</body></html>",
            		fkqkName,
            		CommonFunc.formate(jzje)));
            this.fkqkName = fkqkName;
            this.lType = aType;
        }
        @Override
        public void actionPerformed(ActionEvent e)
        {
        	// Deletes the method's whole row, including every amount accumulated under it.
        	// ShiShouJinE is then recomputed with ISNULL, so it becomes 0 instead of NULL when no
        	// rows remain.
        	String sql = "";
        	sql += "DELETE FROM FuKuanQingKuang\n";
        	sql += String.format("WHERE DianCaiPiCi = %d\n", piCiPid);
        	sql += String.format("      AND FuKuanQingKuangName = '%s'\n", quoteSql(fkqkName));
            parentDlg.executeUpdateSql(sql);
            
            sql  = "UPDATE Bi_DianCaiPiCi\n";
            sql += "SET ShiShouJinE \n";
            sql += "     = ISNULL((SELECT SUM(HSJinE) \n";
            sql += "               FROM FuKuanQingKuang \n";
            sql += String.format("               WHERE DianCaiPiCi = %d),0)\n", piCiPid);
            sql += String.format("WHERE OrgPID = %d\n", piCiPid);
            parentDlg.executeUpdateSql(sql);

            // For a coupon row, every coupon bound to this batch ID is released, because all
            // coupon amounts share the single FJ row just deleted.
            if ("FJ".equals(lType))
            {
                sql = "UPDATE RC_XianJinJuanRule\n";
                sql += "SET IsUsed = 0\n";
				sql += ",   BillId = NULL\n";
                sql += "    ,UsedAmt = ISNULL(UsedAmt,0) - 1\n";
                sql += String.format("WHERE BillId = '%s'\n", piCiId);
				logger.error(sql);
                parentDlg.executeUpdateSql(sql);
            }
            
            reflashFKQKPanel();
            reflashCaoZuoPanel();
        }
    }
    /**
     * ”添加支付方式”的点击
     */
    class ActionAddZFFS extends AbstractAction
    {
        ActionAddZFFS()
        {
            super(getMessageSource().getMessage("JieZhangPanel.ActionTJ"));
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
        	BigDecimal zfje = getJinEInTf();
        	if (zfje == null)
        	{
        		return;
        	}
        	
            // 没有选择支付方式
            if (curZffs == null)
            {
        		parentDlg.showMessageDialog(
        				getMessageSource().getMessage("JieZhangPanel.xzzffs"));
            	return;
            }
            
            // 现金券只能通过选择现金券添加
            if ("FJ".equals(curZffsType))
            {
            	return;
            }
            
            // 选择的支付方式不允许找零
            if (!currAlloweFare &&
            		Double.valueOf(tfYZLJinE.getText()) + zfje.doubleValue() > 0)
            {
        		parentDlg.showMessageDialog(
        				getMessageSource().getMessage("JieZhangPanel.allowFare"));
            	return;
            }
            
            // 只有得到授权以后才能进行后续过程
            XiTongYongHu user = checkQuanXian(curZffs);
            if (user == null)
            {
            	return;
            }
            
        	String guaZhangID = "";
    		String guaZhangName = "";
    		String qianDanRen = "";
    		String huiYuanKaID = "";
    		String huiYuanName = "";
            if ("ZG".equals(curZffsType)) // 挂帐
            {
            	Object[] v = proGuaZhang();
            	if (v == null)
            	{
            		return;
            	}
            	guaZhangID = (String)v[0];
            	guaZhangName = (String)v[1];
            	qianDanRen = (String)v[2];
            }
            else if ("HYK".equals(curZffsType)) // 会员卡
            {
            	Object[] v = proHuiYuan();
            	if (v == null)
            	{
            		return;
            	}
            	huiYuanKaID = (String)v[0];
            	huiYuanName = (String)v[1];
            }
            
            // 支付方式是否在此次结账中出现，如果没有就添加
            String sql = "";
            sql += "INSERT INTO FuKuanQingKuang(\n";
            sql += "        FuKuanQingKuangID\n";
            sql += "        ,FuKuanQingKuangName\n";
            sql += "        ,XiaoFeiD\n";
            sql += "        ,DianCaiPiCi\n";
            sql += "        ,HuiLv\n";
            sql += "        ,ZhiFuJinE\n";
            sql += "        ,HSJinE\n";
            sql += "        ,ZhaoHuiJinE\n";
            sql += "        ,ShiShouJinE\n";
			sql += "        ,GuaZhangID\n";
			sql += "        ,GuaZhangName\n";
			sql += "        ,QianDanRen\n";
			sql += "        ,HuiYuanKaID\n";
			sql += "        ,HuiYuanName\n";
			sql += "        ,Exchangable\n";
			sql += "        ,Type)\n";
            sql += "SELECT ZhiFuFangShiID\n";
            sql += "       ,ZhiFuFangShiName\n";
            sql += String.format("       ,%d\n", xfdPid);
            sql += String.format("       ,%d\n", piCiPid);
			sql += "       ,HuiLv\n";
			sql += "       ,0\n";
			sql += "       ,0\n";
			sql += "       ,0\n";
			sql += "       ,0\n";
			sql += "       ,''\n";
			sql += "       ,''\n";
			sql += "       ,''\n";
			sql += "       ,''\n";
			sql += "       ,''\n";
			sql += "       ,AlloweFare\n";
			sql += "       ,Type\n";
			sql += "FROM ZhiFuFangShi\n";
            sql += String.format("WHERE ZhiFuFangShiName = '%s'\n", quoteSql(curZffs));
			sql += "      AND ZhiFuFangShiName NOT IN (SELECT FuKuanQingKuangName\n";
			sql += "                                   FROM FuKuanQingKuang \n";
			sql += String.format("                                   WHERE DianCaiPiCi = %d )\n", piCiPid);
            parentDlg.executeUpdateSql(sql);
            
            // 累加该支付方式的支付金额
            sql  = "UPDATE FuKuanQingKuang\n";
			sql += String.format("SET ZhiFuJinE = ZhiFuJinE + %s\n", CommonFunc.formate(zfje));
			sql += String.format("    ,HSJinE = (ZhiFuJinE + %s) * HuiLv\n", CommonFunc.formate(zfje));
			sql += String.format("    ,GuaZhangID = '%s'\n", quoteSql(guaZhangID));
			sql += String.format("    ,GuaZhangName = '%s'\n", quoteSql(guaZhangName));
			sql += String.format("    ,QianDanRen = '%s'\n", quoteSql(qianDanRen));
			sql += String.format("    ,HuiYuanKaID = '%s'\n", quoteSql(huiYuanKaID));
			sql += String.format("    ,HuiYuanName = '%s'\n", quoteSql(huiYuanName));
            sql += String.format("WHERE FuKuanQingKuangName = '%s'\n", quoteSql(curZffs));
            sql += String.format("      AND DianCaiPiCi = %d\n", piCiPid);
            parentDlg.executeUpdateSql(sql);

            sql  = "UPDATE Bi_DianCaiPiCi\n";
            sql += "SET ShiShouJinE = (SELECT SUM(HSJinE)\n";
            sql += "                   FROM FuKuanQingKuang\n";
            sql += String.format("                   WHERE DianCaiPiCi = %d)\n", piCiPid);
            sql += String.format("WHERE OrgPID = %d\n", piCiPid);
            parentDlg.executeUpdateSql(sql);
            
            reflashFKQKPanel();
            reflashCaoZuoPanel();
            tfJinE.setText("");
            tfJinE.requestFocusInWindow();
        }
    }
    /**
     * 键盘上的数字键的点击
     */
    class ActionKey extends AbstractAction
    {
        String key;

        ActionKey(String key)
        {
            super(key);
            this.key = key;
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
            if (currencyMode)
            {
                currencyMode = false;
                tfJinE.setText(key);
                return;
            }
            tfJinE.replaceSelection(key);
            tfJinE.requestFocusInWindow();
        }
    }
    /**
     * 特殊按键的点击，例如“10，20，50，100”
     */
    class ActionSpecialKey extends AbstractAction
    {
        String key;

        ActionSpecialKey(String key)
        {
            super(NumberFormat.getCurrencyInstance().format(Integer.valueOf(key))
                    .replace(".00", ""));
            this.key = key;
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
            if (!currencyMode)
            {
                currencyMode = true;
                tfJinE.setText(key);
                return;
            }
            BigDecimal jinE = BigDecimal.ZERO;
            try
            {
                jinE = BigDecimal.valueOf(Double.valueOf(tfJinE.getText()));
            }
            catch (Exception e)
            {
                jinE = BigDecimal.ZERO;
            }
            jinE = jinE.add(BigDecimal.valueOf(Double.valueOf(key)));
            tfJinE.setText(jinE.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()
                    .replace(".00", ""));
            tfJinE.requestFocusInWindow();
        }
    }
    /**
     * 键盘上“清空”按钮的点击
     */
    class ActionQK extends AbstractAction
    {
        ActionQK()
        {
            super(getMessageSource().getMessage("JieZhangPanel.ActionQK"));
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
        	tfJinE.selectAll();
        	tfJinE.replaceSelection("");
        	tfJinE.requestFocusInWindow();
        }
    }
    /**
     * Order of checks: authority (only when the parent is DspDanDlg), confirmation, at least one
     * payment button, then a hand-off to a pending scan payment. Only then does SSJZ checkout run.
     * On success the parent dialog returns and the cash box opens.
     */
    class ActionSSJZ extends AbstractAction
    {
        ActionSSJZ()
        {
            super(getMessageSource().getMessage("JieZhangPanel.ActionSSJZ"));
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
            // 如果是收银调用，有【实时结账】权限的人可以操作
            if (parentDlg instanceof DspDanDlg
            		&& !((DspDanDlg)parentDlg).authority("shiShuJieZhan", "DspDanDlg.czsq.ssjzTips"))
            {
            	return;
            }
        	
        	// 确认是否实时结账
        	int k = parentDlg.showConfirmDialog(
        			getMessageSource().getMessage("JieZhangPanel.ssjzTips"));
        	if (k != JOptionPane.OK_OPTION)
        	{
        		return;
        	}
        	
        	// 如果“付款明细”中没有一条纪录，不能实时结账
        	if (fkqkPanel.getBtnNum() == 0)
        	{
        		parentDlg.showMessageDialog(
        				getMessageSource().getMessage("JieZhangPanel.wzffsTips"));
        		return;
        	}
        	
    		// 支付宝扫码
			if (hasAlipayZFB())
			{
				return;
			}
			
			// 微信扫码
			if (hasAlipayWX())
			{
				return;
			}
    		
    		// 执行实时结账
        	JieZhangJiuBaAction jzAction = parentDlg.getActionManager().getJieZhangJiuBaAction();
        	jzAction.setPiCiPid(piCiPid);
        	jzAction.setJzfs(JieZhangFangShi.SSJZ);
        	String ret = jzAction.execute();
        	if (ret != ActionBase.SUCCESS)
        	{
        		parentDlg.showMessageDialog(ret);
        		return;
        	}
        	
        	if (parentDlg instanceof DspDanDlg)
        	{
        		((DspDanDlg)parentDlg).fanHui(false);                        				
        	}
        	
    		// 打开钱箱
    		parentDlg.getCashBoxManager().open(null);
        }
        
    }
    // “快速结账”按钮的监听事件
    class ActionKSJZ extends AbstractAction
    {
        ActionKSJZ()
        {
            super(getMessageSource().getMessage("JieZhangPanel.ActionKSJZ"));
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
            // 如果是收银调用，有【结账】权限的人可以操作
            if (parentDlg instanceof DspDanDlg
            		&& !((DspDanDlg)parentDlg).authority("jieZhang", "DspDanDlg.czsq.jzTips"))
            {
            	return;
            }
    		
    		// 执行快速结账
        	JieZhangJiuBaAction jzAction = parentDlg.getActionManager().getJieZhangJiuBaAction();
        	jzAction.setPiCiPid(piCiPid);
        	jzAction.setJzfs(JieZhangFangShi.KSJZ);
        	String ret = jzAction.execute();
        	if (ret != ActionBase.SUCCESS)
        	{
        		parentDlg.showMessageDialog(ret);
        		return;
        	}
        	
        	if (parentDlg instanceof DspDanDlg)
        	{
        		((DspDanDlg)parentDlg).fanHui(false);                        				
        	}
        	
    		// 打开钱箱
    		parentDlg.getCashBoxManager().open(null);
        }
        
    }
    // “结账”按钮的监听事件
    class ActionJZ extends AbstractAction
    {
        ActionJZ()
        {
            super(getMessageSource().getMessage("JieZhangPanel.ActionJZ"));
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
            // 如果是收银调用，有【结账】权限的人可以操作
            if (parentDlg instanceof DspDanDlg
            		&& !((DspDanDlg)parentDlg).authority("jieZhang", "DspDanDlg.czsq.jzTips"))
            {
            	return;
            }
            
    		// 支付宝扫码
			if (hasAlipayZFB())
			{
				return;
			}
			
			// 微信扫码
			if (hasAlipayWX())
			{
				return;
			}
    		
			String sql = "";
			sql += "SELECT YingShouJinE\n";
			sql += "       ,ShiShouJinE\n";
			sql += "FROM Bi_DianCaiPiCi\n";
			sql += String.format("WHERE OrgPID = %d\n", piCiPid);
			Object[] v = (Object[])parentDlg.executeSqlRetObj(sql);
			BigDecimal ysje = (BigDecimal)v[0];
			if (ysje == null)
			{
				ysje = BigDecimal.ZERO;
			}
			ssje = (BigDecimal)v[1];
			if (ssje == null)
			{
				ssje = BigDecimal.ZERO;
			}
			if (ysje.compareTo(ssje) == 1)
			{
				parentDlg.showMessageDialog(
	        			getMessageSource().getMessage("JieZhangPanel.zfbgTips"));
				return;
			}

			// 执行结账
        	JieZhangJiuBaAction jzAction = parentDlg.getActionManager().getJieZhangJiuBaAction();
        	jzAction.setPiCiPid(piCiPid);
        	jzAction.setJzfs(JieZhangFangShi.CGJZ);
        	// 使用现金券时按需改为实时结账
        	if (proXianJinJuan())
        	{
            	jzAction.setJzfs(JieZhangFangShi.SSJZ);
        	}
        	String ret = jzAction.execute();
        	if (ret != ActionBase.SUCCESS)
        	{
        		parentDlg.showMessageDialog(ret);
        		return;
        	}
        	
        	if (parentDlg instanceof DspDanDlg)
        	{
        		((DspDanDlg)parentDlg).fanHui(false);                        				
        	}
        	
    		// 打开钱箱
    		parentDlg.getCashBoxManager().open(null);
        }
        
        /**
         * 判断现金券是否需要切换到实时结账
         */
        private Boolean proXianJinJuan()
        {
        	// 是否有现金券
        	String sql = "";
			sql  = "SELECT fkqk.HSJinE\n";
			sql += "       ,fkqk.ZhiFuJinE\n";
			sql += "FROM FuKuanQingKuang fkqk\n";
			sql += "INNER JOIN Bi_DianCaiPiCi xfd ON xfd.OrgPID=fkqk.DianCaiPiCi\n";
			sql += "WHERE fkqk.[Type] = 'FJ'\n";
			sql += String.format("AND xfd.OrgPID = '%s'\n", piCiPid);
			Object[] v = (Object[])parentDlg.executeSqlRetObj(sql);
        	if (v == null)
        	{
        		return false;
        	}
        	BigDecimal ssjeFJ = (BigDecimal)v[0];

        	// 是否存在付现
        	sql = "SELECT fkqk.HSJinE\n";
			sql += "       ,fkqk.ZhiFuJinE\n";
			sql += "FROM FuKuanQingKuang fkqk\n";
			sql += "INNER JOIN Bi_DianCaiPiCi xfd ON xfd.OrgPID=fkqk.DianCaiPiCi\n";
			sql += "WHERE fkqk.[Type] = 'FX'\n";
			sql += String.format("AND xfd.OrgPID = '%s'\n", piCiPid);
			Object[] vx = (Object[])parentDlg.executeSqlRetObj(sql);
			BigDecimal ssjeFX = BigDecimal.ZERO;
			if (vx != null)
			{
				ssjeFX = (BigDecimal)vx[0];

				// 找零金额大于0 并且 找零金额小于付现的实收金额时切换
				sql = "SELECT YingShouJinE\n";
				sql += "       ,ShiShouJinE\n";
				sql += "FROM Bi_DianCaiPiCi\n";
				sql += String.format("WHERE OrgPID = %d\n", piCiPid);
				Object[] vd = (Object[])parentDlg.executeSqlRetObj(sql);
				BigDecimal ys = (BigDecimal)vd[0];
				BigDecimal ss = (BigDecimal)vd[1];
				BigDecimal zl = BigDecimal.ZERO;
				if (ss.compareTo(ys) > 0)
				{
					zl = ss.subtract(ys);
				}
				
				if (zl.compareTo(BigDecimal.ZERO) > 0 && zl.compareTo(ssjeFX) < 0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
        	return true;
        }
    }
    /**
     * Cancels all payments and releases every coupon bound to this batch ID, then asks a DspDanDlg
     * parent to refresh its dish panel. This panel's own lists are left until the next reflash.
     */
    class ActionQX extends AbstractAction
    {
        ActionQX()
        {
            super(getMessageSource().getMessage("JieZhangPanel.ActionQX"));
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
        	clearAllFffs();
			
			String sql = "UPDATE RC_XianJinJuanRule\n";
			sql += "SET IsUsed = 0\n";
			sql += ",   BillId = NULL\n";
			sql += "    ,UsedAmt = ISNULL(UsedAmt,0) - 1\n";
			sql += String.format("WHERE BillId = '%s'\n", piCiId);
			parentDlg.executeUpdateSql(sql);

            if (parentDlg instanceof DspDanDlg)
            {
                ((DspDanDlg)parentDlg).reflashCaiPingPanel();
            }
        }
    }
    // 当前选择付款方式的汇率
	private BigDecimal curZffsHuiLv = BigDecimal.ONE;
	/**
	 * Owner dialog for all SQL, messages, fonts, sub-dialogs, actions, the customer display and
	 * the cash box. Several actions cast it to DspDanDlg when it is one.
	 */
	private PopDlgBase parentDlg;
    private JTextField tfJinE;
    private JTextField tfYSJinE;
    private JTextField tfSSJinE;
    private JTextField tfYZLJinE;
	/**
	 * True right after a quick-amount key. A digit key then replaces the field, while a further
	 * quick key adds to it. reflash sets it to false.
	 */
	private Boolean currencyMode;
	/**
	 * OrgPID of the current batch, which scopes every query. It stays null until the first
	 * reflash.
	 */
	private Integer piCiPid;
	/**
	 * The batch's XiaoFeiD, written into each newly inserted payment row.
	 */
	private Integer xfdPid;
	/**
	 * The batch's ID text. It serves as BillId for coupons and is passed to the coupon dialogs,
	 * the card-consumption action and the scan-payment action.
	 */
	private String piCiId;
	protected Logger logger = LoggerFactory.getLogger(getClass());

    // 背景图片
    private static final String syInputBg = PopDlgBase.getImgPath(
    		"input_backgroup/", 
    		"field_Bg4.png");
    private static final String jeShowBg = PopDlgBase.getImgPath(
    		"input_backgroup/", 
    		"field_Bg7.png");
    private static final String  zffsBtnBg = PopDlgBase.getImgPath(
    		"fool_status/", "zhengchang.png");
    private static final String  jexzBtnBg = PopDlgBase.getImgPath(
    		"button_backgroup/", 
    		"3r.png");
    private static final String  jzBtnBg = PopDlgBase.getImgPath(
    		"button_backgroup/", 
    		"9.png");
    private static final String  ssBtnBg = PopDlgBase.getImgPath(
    		"button_backgroup/", 
    		"14r.png");
    private static final String  cancelBtnBg = PopDlgBase.getImgPath(
    		"button_backgroup/", 
    		"13r.png");
}
