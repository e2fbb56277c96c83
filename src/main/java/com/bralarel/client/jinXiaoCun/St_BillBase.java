/*
 * Builds an editable stock-bill form: an entry tab with header fields, an item table and a
 * quick-entry row, a query tab, and a JasperReports printout whose page size can be changed in the
 * preview. The header fields in allParas and the row list items are the shared state.
 * ReflashAttrWorker loads the header for curBillPID and then starts ReflashTableWorker for the
 * rows. Each table refresh recomputes the total and calls setDataHasChanged, which sets the button
 * states. Saving, auditing, reversing and deleting all end in reflashAttrPanel, and subclasses
 * supply the bill type, columns, required fields, layout and item checks.
 */
package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.jinXiaoCun.CGGL.CaiGouZhiBo;
import com.bralarel.client.jinXiaoCun.CGGL.CaiGouZhiBoTuiHuo;
import com.bralarel.client.jinXiaoCun.KCGL.CangKuDiaoBo;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.GoodsSuperType;
import com.bralarel.framework.beans.GoodsType;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ReferFlag;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.ShiFuoGuoZhang;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import net.sf.jasperreports.engine.type.OrientationEnum;
import org.springframework.expression.Expression;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import com.bralarel.framework.comUtil.CurrencyConverter;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.iwd.IWD;
import java.util.HashMap;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRLineBox;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.EvaluationTimeEnum;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.type.LineStyleEnum;
import net.sf.jasperreports.engine.type.PositionTypeEnum;
import net.sf.jasperreports.engine.type.SplitTypeEnum;
import net.sf.jasperreports.engine.type.StretchTypeEnum;
import net.sf.jasperreports.engine.type.VerticalAlignEnum;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Obj;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import com.bralarel.client.jinXiaoCun.ymcl.QiJianManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.ListSelectionModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.base.JRBaseFont;
import java.text.SimpleDateFormat;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.Supplier;
import com.bralarel.xcomponent.XDialog;
import javax.swing.JDialog;
import net.sf.jasperreports.engine.JasperPrint;
import com.bralarel.client.jinXiaoCun.KCGL.WuPingJiaGong;
import com.bralarel.framework.beans.RC_ZuZhiJiGou;
import javax.swing.DefaultCellEditor;
import javax.swing.JRadioButton;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.xml.crypto.Data;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.guiUtil.PatternConsoleDocument;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import javax.swing.WindowConstants;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JRViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base of one stock-bill screen. Goods picked in SelectBeanDlgBase come back through
 * pushSelectResult and are appended as rows. A null curBillPID means the form holds a new, unsaved
 * bill, and most buttons and SQL lookups branch on that.
 */
@SuppressWarnings("serial")
public abstract class St_BillBase extends DynamicReportBase implements SelectBeanDlgBase.SelectResultReceiver{
	// 选项卡面板
	private JTabbedPane tabPanel;//标签页容器
	
	// 冲红状态标签
	private JLabel chonHongLabel;
	
	// 工具
	protected JButton btnAdd; 
	protected JButton btnDel; 
	protected JButton btnSave;
	protected JButton btnPrint;
	protected JButton btnCH; 
	protected JButton btnImport;
	// 删除单据
	protected JButton btnSD; // 设单
	protected JButton btnPeiSongImport;
	protected JButton shenHeBtn; // 审核按钮
	protected JButton reShenHeBtn;
	/**
	 * Shows the audit mark with the auditor's name when the loaded bill is audited. It is cleared
	 * for a new bill and after the audit is reversed.
	 */
	protected JLabel labShenHe; // 指示审核情况
	
	// 参数录入组件
	protected ParaForInputBase pCangKuYeWuDanID;
	/*
	 * 查询栏目
	 */
	// 部门
	protected ParaForInputBase pBuMen;
	// 调出部门
	protected ParaForInputBase pDiaoChuBuMen; // 调拨出库出仓 部门（调拨单用）
	protected ParaForInputBase pGongYinShuang;// 供应商
	protected ParaForInputBase pJinBanRen;
	// 开票时间
	protected ParaForInputBase pKuaiPiaoShiJian;
	// 仓库
	protected ParaForInputBase pCangKu;
	// 调出仓库
	protected ParaForInputBase pDiaoChuCangKu; // 调拨单出仓
	protected ParaForInputBase pPeiSongRuKuCang; // 配送入库仓库
	protected ParaForInputBase pPeiSongChuKuCang; // 配送出库仓库
	protected ParaForInputBase pShopName;
	protected JButton btnSetDingDan;//设置订单按钮
	protected JTextField tfDingDanHao;//输入订单编号
	
	// 所有参数输入组件
	// 参照控件的集合, 用于批量操作
	protected List<ParaForInputBase> allParas = new Vector<ParaForInputBase>();
	
	// 表格
	protected CommonTable table;
	protected TableModelForDoods tableModel;//商品列表model
	/**
	 * Filled by the subclass's setColCanMod, plus DanWei, which createTablePanel always adds.
	 * isCellEditable and the enabled state of the quick-entry price and money fields both read
	 * this set.
	 */
	protected Set<String> colCanMod = new HashSet<String>(); // 表格中能够修改的列
	//票据项目
	protected List<ShangPingBianDongDan> items = new Vector<ShangPingBianDongDan>();

	// 分控件
	/*
	 * 商品录入部分
	 */
	private JTextField tfItemID; // 货品编号
	//功能面板
	private JComboBox cbItemName; // 货品名
	private JComboBox cbItemGuiGe; // 货品规格
	private JComboBox cbUnit; // 单位
	private JTextField tfAmount; // 数量
	private JTextField tfPrice; // 单价
	private JTextField tfMeney; // 金额
	
	// 指示当前单子。如果是新建单子，那么为null
	private Integer curBillPID;
	
	// 查询面板
	private DanChaXunPanel chaXunPanel;
	
	private JButton btnClear;
	
	// 单价、金额输入框的监听器
	private DocListenerForPrice docListenerForPrice;
	/**
	 * Both listeners are kept in fields because each one detaches the other while it writes.
	 * Without that, typing a price would recompute the price back from the money, and the reverse.
	 */
	private DocListenerForMoney docListenerForMoney;
	
	@Override
	protected Dimension getOwnerDialogSize() {
		return CommonFunc.getScreenMaxValidSize();
	}	
	
	@Override
	protected OrientationEnum getOrientationEnum() {
		return OrientationEnum.PORTRAIT;
	}	
	

	/**
	 * Looks up the icon named by getIconName under getIconPath, and falls back to temp.png in the
	 * same folder when that image is not found.
	 */
	@Override
	public ImageIcon getIcon() {
		ImageIcon icon = ImageManager.getImgIcon(String.format("%s%s", this.getIconPath(), this.getIconName()));
		if (icon == null) {
			icon = ImageManager.getImgIcon(String.format("%s%s", this.getIconPath(), "temp.png"));
		}

		return icon;		
	}	
	

	@Override
	public String getIconName() {
		// The file name is the runtime class's simple name, so a subclass CangKuDiaoBo looks for
		// CangKuDiaoBo.png.
		return String.format("%s%s", this.getClass().getSimpleName(), ".png");
	}	
	
	
	@Override
	public void init() {
		// Any exception while building the panels is only logged, so a failed init leaves a partly
		// built form instead of an error for the caller.
		try {
			initInner();
		}
		catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}		
		
	}

	
	
	private void initInner() {
		// The entry tab must be added first and the query tab second, because other code enables
		// and disables them by index 0 and 1.
		tabPanel = new JTabbedPane();
		
		// 添加录入选项卡面板
		String tabName = getMessageSource().getMessage("CKYWDDlgBase.luRu", new String[]{this.getBillTypeName()});
		// The tab titles come from message keys that take the bill type name as their parameter.
		tabPanel.addTab(tabName, createLuRuPanel());

		
		// 添加查询选项卡面板
		tabName = getMessageSource().getMessage("CKYWDDlgBase.chaXun", new String[]{this.getBillTypeName()});
		tabPanel.addTab(tabName, createChaXunPanel());
		
		// 添加标签监听器
		tabPanel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Switching back to the entry tab stops any refresh still running on the query
				// tab.
				if (tabPanel.getSelectedIndex() == 0) {//录入
					chaXunPanel.cancelCurReflash();
				}
				
			}
		});
		
		
		this.contentPanel.setLayout(new BorderLayout());
		contentPanel.add(tabPanel, BorderLayout.CENTER);
		
		
		// Shared by the warehouse and department combos: a change in either re-prices all rows
		// through updateGoodsPrice. Only the SELECTED half of the event pair is handled, so each
		// change prices once.
		ItemListener ckBmIL = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				
				updateGoodsPrice();				
			}
		};
		// The combos must already exist here. That holds because createLuRuPanel, called above
		// through addTab, creates every header field.
		addItemListenerForComBox((JComboBox)pCangKu.getComponent(), ckBmIL); // 仓库
		addItemListenerForComBox((JComboBox)pBuMen.getComponent(), ckBmIL); // 部门
		
		
		// 为采购的业务单据添加监听器
		if ((this.getBillType() != PiaoJuLeiXing.CGZBD
				&& this.getBillType() != PiaoJuLeiXing.CGJHD)
				) return;
		
		// 判断是否使用合同价格
		if (!usContractPrice()) return;
		
		// 向开票时间添加监听器
		((JTextField)pKuaiPiaoShiJian.getComponent()).getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent arg0) {
			}
			
			// This listener is only installed for CGZBD and CGJHD bills whose class returns true
			// from usContractPrice. Only insertions into the date field re-price; deleting text
			// does nothing, and updateContractPrice skips saved bills and empty tables.
			@Override
			public void insertUpdate(DocumentEvent arg0) {
				updateContractPrice();
			}
			
			@Override
			public void changedUpdate(DocumentEvent arg0) {
			}
		});
		
		// 向供应商添加监听器
		((JComboBox)pGongYinShuang.getComponent()).addActionListener(new ActionListener() {
			
			// Any action on the combo, including choosing the same entry again, re-prices the rows
			// from the contracts of the chosen supplier.
			@Override
			public void actionPerformed(ActionEvent e) {
				updateContractPrice();
			}
		});		

	}
	
	
	@Override
	public void reflash() {

		// A reload is skipped while the form has unsaved changes, so an outside refresh request
		// never overwrites edits in progress.
		if (!getDataHasChanged()) {
			reflashAttrPanel();
		}
	}
	
	
	/**
	 * 设置当前单子
	 * 
	 * @param curBillPID
	 */
	public void setCurBillPID(Integer curBillPID) {
		this.curBillPID = curBillPID;
	}
	
	
	/**
	 * 获得当前单子
	 * 
	 * @return
	 */
	public Integer getCurBillPID() {
		return this.curBillPID;
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.bralarel.client.ComCompent.SelectBeanDlgBase.SelectResultReceiver#pushSelectResult(java.util.List)
	 */
	@Override
	public void pushSelectResult(List<Object> selectedBeans) {

		// Each picked Goods becomes a new row with zero quantity and amount. The location used for
		// base prices is the pCangKu and pBuMen fields, except that DBD bills take the warehouse
		// from pDiaoChuCangKu and BMDBD bills the department from pDiaoChuBuMen.
		Warehouse cangKu = (Warehouse)pCangKu.getValue();
		Department bm = (Department)pBuMen.getValue();
		if (this.getBillType() == PiaoJuLeiXing.DBD) {
			cangKu = (Warehouse)pDiaoChuCangKu.getValue();
		}
		else if (this.getBillType() == PiaoJuLeiXing.BMDBD) {
			bm = (Department)pDiaoChuBuMen.getValue();
		}
		
		// 取基本价格
		Map<String, BigDecimal> prices = getBillHandler().getBasePrice(
				getBillType(),
				selectedBeans, 
				cangKu, 
				bm);
		
		for (Object obj : selectedBeans) {
			Goods goods = (Goods)obj;
			
			GoodsType gt = goods.getWuPingLeiXing();
			GoodsSuperType gst = gt.getDaLei();
			
			
			// 取合同中的价格
			BigDecimal heTontJiage = getContractPrice(goods.getGoodsName(), null); 
			
			// Price precedence: a contract price for the goods name wins, then the handler's base
			// price keyed by goods ID, then the goods' own JiBenJiaGe. Example: no contract
			// applies and the handler gives 3.20, so DanJia and JiBenDanJia both become 3.20.
			BigDecimal jiaGe = prices.get(goods.getGoodsID());
			if (heTontJiage != null) {
				jiaGe = heTontJiage;
			}
			
			// 如果上面的价格都为空
			if (jiaGe == null) {
				jiaGe = goods.getJiBenJiaGe();
			}
			
			// 构造商品变动单
			ShangPingBianDongDan item = new ShangPingBianDongDan();
			// The row is appended before its fields are filled. addGoodsFromInput relies on the
			// new row being last and on the list growing by exactly one per picked goods.
			items.add(item);
			
			item.setBeiZhu(""); // 备注
			item.setCangKuYeWuDan(null); // 暂时为空
			item.setDaLeiID(gst.getID());
			item.setDaLeiName(gst.getName());
			item.setDanJia(jiaGe); // 成交单价
			item.setDanWei(goods.getJiBenDanWei());
			item.setGuiGe(goods.getSdandard());
			item.setID(goods.getGoodsID());
			item.setJiBenDanJia(jiaGe); // 基本单价
			item.setJiBenDanWei(item.getDanWei());
			item.setJiBenShuLiang(BigDecimal.ZERO); // 基本数量
			
			item.setJinE(BigDecimal.ZERO); // 金额
			item.setKuCunShuLiang(BigDecimal.ZERO); // 库存数量
			item.setName(goods.getGoodsName());
			item.setNewPrice(BigDecimal.ZERO);
			item.setOldPrice(BigDecimal.ZERO);
			item.setShangPingHao(goods.getGoodsID());
			item.setShangPingMing(goods.getGoodsName());
			item.setShiPanShuLiang(BigDecimal.ZERO); // 实盘数量
			item.setShuLiangHe(BigDecimal.ZERO); // 数量合
			item.setTiaoMa(""); // 条码
			item.setXiaoLeiID(gt.getGoodsTypeID());
			item.setXiaoLeiName(gt.getGoodsTypeName());
		}
		
		// 刷新表面板
		tableModel.fireTableDataChanged();
		// Both calls are needed so the table repaints the new rows and the total row.
		table.updateUI();	
		
	}
	
	
	/**
	 * Loads the header of bill curBillPID off the event thread. On the event thread it then fills
	 * the fields and sets every button, either for an empty new bill or for the loaded one, and
	 * finally starts the table reload.
	 */
	protected class ReflashAttrWorker extends SwingWorker<Void, Void> {
		
		CangKuYeWuDan bill;
		Warehouse defCk; // 默认仓库
		
		public ReflashAttrWorker() {
		}
			
		/**
		 * Only these columns are fetched for the bill: one per header field, plus the flags, shop
		 * and order number that done() reads.
		 */
		private List<String> getColAttrNames() {
			List<String> attrNames = new ArrayList<String>();
			
			for (ParaForInputBase p : allParas) {
				String attrName = p.getAttr().getName();
				attrNames.add(attrName);
			}
			
			attrNames.add("ShiFouGuoZhang");
			attrNames.add("ShenHe");
			attrNames.add("ShopID");
			attrNames.add("GuoZhuangRen"); // 审核人
			attrNames.add("DingDanHao"); 
			
			
			return attrNames;
		}
		
		@Override
		protected Void doInBackground() throws Exception {
			// The default warehouse is the one with moRen = 1. It is fetched even for an existing
			// bill, but done() only uses it when no bill was loaded.
			String whereSql = "where moRen = 1";
			
			// 取默认仓库
			defCk = (Warehouse)loadBean("Warehouse", whereSql);
			
			// With no current bill, bill stays null and done() takes the new-bill path.
			if (curBillPID == null) {
				return null;
			}
			
			// 取当前单子
			whereSql = String.format("where pID = %d\n", curBillPID);
			bill = (CangKuYeWuDan)spring.loadBean("CangKuYeWuDan", whereSql, getColAttrNames());
		
			return null;
		}
		
		
		@Override
		protected void done() {
			
			// New-bill path: clear and enable every header field, then apply defaults by bill
			// type.
			if (bill == null) {
				for (ParaForInputBase p : allParas) {
					p.setValue(null);
					p.setEnabled(true);
				}
				
				
				// 默认值
				if (St_BillBase.this instanceof CangKuDiaoBo) { // 仓库调拨单
					// CangKuDiaoBo screens default pDiaoChuCangKu. CaiGouZhiBo and
					// CaiGouZhiBoTuiHuo get no default warehouse, and all other screens default
					// pCangKu to the moRen warehouse.
					pDiaoChuCangKu.setValue(defCk);
				}
				else if (        St_BillBase.this instanceof CaiGouZhiBo
						|| St_BillBase.this instanceof CaiGouZhiBoTuiHuo) { // 采购直拨、采购直拨退货不设默认仓库
					
				}
				else {
					pCangKu.setValue(defCk);
				}
				// The bill date starts at the current time.
				pKuaiPiaoShiJian.setValue(new Timestamp(System.currentTimeMillis()));
				
				btnSetDingDan.setEnabled(true);
				tfDingDanHao.setText("");
				
				// 设置业务单不可编辑
				pCangKuYeWuDanID.setEnabled(false);
				pShopName.setEnabled(false);
				
				// For PSSQD, PSSHOUHD and PSTHRKD, PeiSongRuKuCang is fixed to the RC_ZuZhiJiGou
				// whose ID equals the configured ShopID and is locked. Other types leave the field
				// editable.
				if (getBillType() != PiaoJuLeiXing.PSSQD
						&& getBillType() != PiaoJuLeiXing.PSSHOUHD
						&& getBillType() != PiaoJuLeiXing.PSTHRKD) {
					
					// 设置默认进仓
					pPeiSongRuKuCang.setEnabled(true);
				}
				else {
					// 设置进仓不可编辑
					String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					String whereSql = String.format(" WHERE ID='%s'", shopId);
					
					pPeiSongRuKuCang.setValue(loadBean("RC_ZuZhiJiGou", whereSql));
					
					pPeiSongRuKuCang.setEnabled(false);
				}
				
				// Likewise, PSSONGHD and PSTHD fix PeiSongChuKuCang to this shop's RC_ZuZhiJiGou
				// and lock it.
				if (getBillType() != PiaoJuLeiXing.PSSONGHD
						&& getBillType() != PiaoJuLeiXing.PSTHD) {
					
					// 设置默认出仓
					pPeiSongChuKuCang.setEnabled(true);
				}
				else {
					// 设置出仓不可编辑
					String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					String whereSql = String.format(" WHERE ID='%s'", shopId);
					
					pPeiSongChuKuCang.setValue(loadBean("RC_ZuZhiJiGou", whereSql));
					
					pPeiSongChuKuCang.setEnabled(false);
				}				
				
				// 设置按钮可用性
				btnSetDingDan.setEnabled(true);
				btnImport.setEnabled(true);
				if (btnPeiSongImport != null) {
					btnPeiSongImport.setEnabled(true);
				}
				// A new bill cannot be reversed, and the audit-reversal button always mirrors
				// btnCH.
				btnCH.setEnabled(false);
				reShenHeBtn.setEnabled(btnCH.isEnabled());
				btnSD.setEnabled(true);
				btnSave.setEnabled(false);
				tabPanel.setEnabledAt(1, true); // 查询选项始终可用
				btnAdd.setEnabled(true);
				btnDel.setEnabled(true);
				btnClear.setEnabled(true);
				btnPrint.setEnabled(false);
				shenHeBtn.setEnabled(false);
				table.setEnabled(true);
				chonHongLabel.setVisible(false);
				
				// 设置折分组件
				tfItemID.setEnabled(true);
				cbItemName.setEnabled(true);
				// The spec combo is only managed when g_CKDBGNRXSGG is on, the same setting that
				// decides whether createSumPanel shows it.
				if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CKDBGNRXSGG, false)) {
					cbItemGuiGe.setEnabled(true);
				}
				cbUnit.setEnabled(true);
				tfAmount.setEnabled(true);
				// The quick-entry price field follows whether DanJia is an editable column, and
				// the money field follows JinE.
				tfPrice.setEnabled(colCanMod.contains("DanJia"));
				tfMeney.setEnabled(colCanMod.contains("JinE"));				
				
				// 设置经办人的姓名
				pJinBanRen.setValue(GlobalInfo.getInstance().getUser().getStaffName());
			}
			else {
				// Loaded-bill path. gz is true only when the bill is posted (YGZ) and audited.
				// Such a bill is read-only, so every enable below is the negation of gz.
				Boolean gz = bill.getShiFouGuoZhang() == ShiFuoGuoZhang.YGZ 
					&& bill.getShenHe();
				

				SpringContextAdapter.getInstance();
				String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				// bd is true when the bill has no ShopID or its ShopID equals this client's
				// configured shop; only then may it be reversed.
				Boolean bd = bill.getShopID() == null || bill.getShopID().equals(shopId);
				
				// Each field is filled by evaluating a SpEL template on the field itself. For a
				// field whose attribute is CangKu, the template is #{setValue(#bill.getCangKu())}.
				StandardEvaluationContext ctx = new StandardEvaluationContext();
				for (ParaForInputBase p : allParas) {
					ctx.setRootObject(p);
					ctx.setVariable("bill", bill);
					// 设置值
					String strExp = null;
					Attr attr = p.getAttr();
					
					strExp = String.format("#{setValue(#bill.get%s())}", attr.getName());
					Expression exp = parser.parseExpression(strExp, new TemplateParserContext());
					exp.getValue(ctx);
					p.setEnabled(!gz);
				}
				
				tfDingDanHao.setText(bill.getDingDanHao());
				btnSetDingDan.setEnabled(!gz);
				
				// 设置业务单不可编辑
				pCangKuYeWuDanID.setEnabled(false);
				pShopName.setEnabled(false);
				
				// 设置按钮可用性
				btnCH.setEnabled(gz && bill.getRefFlag() == ReferFlag.ZC && bd);
				reShenHeBtn.setEnabled(btnCH.isEnabled());
				
				btnImport.setEnabled(!gz);
				if (btnPeiSongImport != null) {
					btnPeiSongImport.setEnabled(!gz);
				}
				btnSD.setEnabled(!gz);
				btnSave.setEnabled(!gz);
				pKuaiPiaoShiJian.setEnabled(!gz);
				btnAdd.setEnabled(!gz);
				btnDel.setEnabled(!gz);
				btnClear.setEnabled(!gz);
				// At this point print and audit are enabled exactly when saving is not, that is,
				// only for a read-only bill.
				btnPrint.setEnabled(!btnSave.isEnabled());
				shenHeBtn.setEnabled(!btnSave.isEnabled());
				
				// 设置折分组件
				tfItemID.setEnabled(!gz);
				cbItemName.setEnabled(!gz);
				if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CKDBGNRXSGG, false)) {
					cbItemGuiGe.setEnabled(!gz);
				}
				cbUnit.setEnabled(!gz);
				tfAmount.setEnabled(!gz);
				tfPrice.setEnabled(!gz && colCanMod.contains("DanJia"));
				tfMeney.setEnabled(!gz && colCanMod.contains("JinE"));
				
				// 设置表格
				table.setEnabled(!gz);
				
				// 设置冲红标签
				if (bill.getRefFlag() == ReferFlag.HD) {
					// HD and YCH bills show the red stamp with their own message text; any other
					// RefFlag hides it.
					chonHongLabel.setText(getMessage("CKYWDDlgBase.hd"));
					chonHongLabel.setVisible(true);
				}
				else if (bill.getRefFlag() == ReferFlag.YCH) {
					chonHongLabel.setText(getMessage("CKYWDDlgBase.ych"));
					chonHongLabel.setVisible(true);
				}
				else {
					chonHongLabel.setVisible(false);
				}
				
				// 设置审核状态
				if (bill.getShenHe() != null && bill.getShenHe()) {
					// The auditor's name is followed by <br> for the message template; with no
					// name, a single space is passed instead.
					String shengHeRen = bill.getGuoZhuangRen();
					if (!FunctionItemBase.isNull(shengHeRen)) {
						shengHeRen += "<br>";
					}
					else {
						shengHeRen = " ";
					}
					
					labShenHe.setText(getMessage("St_BillBase.ysh", new String[]{shengHeRen}));
				}
				else {
					labShenHe.setText("");
				}
			}
			
			// Runs on both paths: the quick-entry row is emptied and the rows are reloaded for
			// curBillPID, which also resets the changed flag.
			cleanInputCompent();
			reflashTablePanel();
		}
	}
	
	protected void reflashAttrPanel() {
		// Each call starts its own worker. When calls overlap, the one whose done() runs last
		// leaves its state on the form.
		new ReflashAttrWorker().execute();
	}
	
	
	protected void reflashTablePanel() {
		// The flag is cleared before the reload starts and again in ReflashTableWorker.done,
		// because firing the table change there sets it back to true.
		setDataHasChanged(false);
		new ReflashTableWorker().execute();
	}
	
	
	/**
	 * Loads the rows of curBillPID off the event thread and swaps them into items on the event
	 * thread.
	 */
	protected class ReflashTableWorker extends SwingWorker<Void, Void> {
		
		List<ShangPingBianDongDan> itemsTmp;
		
		public ReflashTableWorker() {
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground() throws Exception {
			try {
				if (curBillPID == null) { // 新建的单据
					return null;
					
				}
				
				// Rows belong to the bill through the cangKuYeWuDan column. When
				// g_ItemOfStBillOrderByType is on they are sorted by XiaoLeiID, then ShangPingHao.
				String whereSql = String.format(" where cangKuYeWuDan = %d\n", curBillPID);
				
				if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ItemOfStBillOrderByType, false)) {
					whereSql += "ORDER BY XiaoLeiID ASC, ShangPingHao ASC\n";
				}
				
				itemsTmp = (List<ShangPingBianDongDan>)loadBeans("ShangPingBianDongDan", whereSql);
			}
			catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));				
			}
			finally {
				// A new bill or a failed query leaves an empty list, so done() never puts null
				// into items.
				if (itemsTmp == null) {
					itemsTmp = new Vector<ShangPingBianDongDan>();
				}
			}
			
			return null;
		}
		
		@Override
		protected void done() {
			// items is replaced, not cleared, and pending deletions are dropped because they refer
			// to the previous rows. The flag is reset after fireTableDataChanged because that
			// override marks the data changed.
			items = itemsTmp;
			itemdels.clear();
			
			// 刷新表格
			tableModel.fireTableDataChanged();
			setDataHasChanged(false);
		}
		
	}	
	

	@Override
	protected void initTitleInfo() {
		// titleInfo stays empty; setReportTitle draws this form's header itself.
		titleInfo.clear();
	}
	protected ParaForInputBase			pComments;
	//网格列信息
	protected List<Attr> colInfos = new Vector<Attr>();
	/**
	 * Sum of all row amounts, set by reflashSumJinEPanel. It is shown in the table's total row and
	 * printed in the header or footer depending on hjxs.
	 */
	private BigDecimal					sumMeney;

	
	/**
	 * When g_ckbbhjfyw is on, the total amount is printed as an extra footer entry; when it is
	 * off, the total goes on the header's last line.
	 */
	private boolean hjxs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ckbbhjfyw, false); 
	
	// 表头字体大小（默认0）
	private int BTHigh =  QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_ckdbtztdxsz, 0 );//报表标题特殊字体大小
	
	// 物品名称字体大小（默认0）
	private int WPHigh =  QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_ckdbnwpmcztdxsz, 0 );//货品名称特殊字体大小
	
	
	/**
	 * Splits the printable width among the report columns. No., ShangPingHao, GuiGe, DanWei and
	 * DanJia get fixed widths, ShangPingMing gets an extra share, and the rest get equal shares.
	 * GuiGe is then widened when the specs in the table are long.
	 */
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// contentWidth starts as page width in points minus both margins. It then loses each fixed
		// width and the name bonus; with WPHigh 0 that is 45+45+45+35+40+105 = 315 points.
		int contentWidth = getPageWidth() - LEFT_MARGIN - RIGHT_MARGIN;
		
		
        // A non-zero WPHigh widens ShangPingHao by 3 points per step, widens DanJia by 15, and
        // cuts the name bonus from 105 to 45.
        int bianHaoWidth =45+3*WPHigh;
        contentWidth -= bianHaoWidth;

        int danWeiWidth = 45;
        contentWidth -= danWeiWidth;
        
        int danJiaWidth = 45;
        if(WPHigh!=0){
        	danJiaWidth+=15;
        }
        contentWidth -= danJiaWidth;
        
        
        int xuHaoWidth = 35;
        contentWidth -= xuHaoWidth;
        
        int guiGeWidth = 40;
        contentWidth -= guiGeWidth;
        
        // The five fixed-width columns are left out of the share count, so width = contentWidth /
        // (columns - 5). ShangPingMing gets one share plus nameAddWidth.
        int subColCount = 5;

        int nameAddWidth = 105;
        if(WPHigh!=0){
        	nameAddWidth-=60;
        }
        
        
        contentWidth -= nameAddWidth; //货品名称
		
		int width = contentWidth / (colInfos.size() - subColCount);

		int guiGeCol = -1;
		ColInfo colInfoName = null;
		ColInfo colInfoGuiGe = null;

		for (int i = 0; i < colInfos.size(); i++)
		{
			Attr attr = colInfos.get(i);
			
			Class cls = null;
			
			if (attr.getDataType() == Attr.DataType.DOUBLE){
				cls = BigDecimal.class;
			} else{
				cls = String.class;
			}
			
			ColInfo colInfo = null;
			
			// The last column takes whatever the equal shares leave, so the widths add up exactly.
			// Example: 301 points over 5 shares gives 60 each and 61 for the last.
			if (i == colInfos.size() - 1){
				colInfo = new ColInfo(attr.getName(), attr.getDspName(), contentWidth - (width * (colInfos.size() - 1 - subColCount)), cls);
			} else{
				colInfo = new ColInfo(attr.getName(), attr.getDspName(), width, cls);
			}

			// The fixed columns overwrite the share they were given above.
			if (attr.getName().equals("ShangPingHao")){
				colInfo.width = bianHaoWidth;
			} else if (attr.getName().equals("ShangPingMing")){
				colInfo.width = colInfo.width + nameAddWidth;
				colInfoName = colInfo;
			} else if (attr.getName().equals("GuiGe")){
				colInfo.width = guiGeWidth;
				guiGeCol = i;
				colInfoGuiGe = colInfo;
			} else if (attr.getName().equals("DanWei")){
				colInfo.width = danWeiWidth; //单位
			} else if (attr.getName().equals("DanJia")){
				// DanJia gets no summary value in the printed report.
				colInfo.hasSummary = false;
				colInfo.width = danJiaWidth;
			} else if (attr.getName().equals("No.")){
				colInfo.width = xuHaoWidth;
			}
			
			colsTmp.add(colInfo);
		}
		
		// Scans every table row for the longest spec string, including the total row, whose GuiGe
		// is null and is skipped.
		int maxLen = -1;
		
		for (int i = 0; i < tableModel.getRowCount(); i++)
		{
			String guiGeStr = (String) tableModel.getValueAt(i, guiGeCol);
			
			if (guiGeStr == null)
				continue;

			maxLen = Math.max(guiGeStr.length(), maxLen);
		}
		
		// Specs longer than 5 characters widen GuiGe by one fifth of its width per extra
		// character, up to 10 characters, taken from ShangPingMing. Example: a longest spec of 9
		// characters with GuiGe at 40 moves 4 × 8 = 32 points from name to spec.
		int addLen = maxLen - 5;
		
		if (addLen > 10)
		{
			addLen = 10;
		}
		
		// Nothing moves when either column is absent or no spec exceeds 5 characters; maxLen stays
		// -1 for an empty table.
		if (colInfoName != null && colInfoGuiGe != null && addLen > 0)
		{
			addLen = (colInfoGuiGe.width / 5) * addLen;
			
			colInfoName.width -= addLen;
			colInfoGuiGe.width += addLen;
		}
		
		return colsTmp;
	}

	@Override
	protected void initParaInfo()
	{
		paraInfos.clear();
	}

	@Override
	protected String getReportSaveName()
	{
		return getBillTypeName();
	}

	/**
	 * Builds the printed rows from items in column order, then pads with blank rows so the last
	 * page is full.
	 */
	@Override
	protected HibernateQueryResultDataSource getDataSourceInMem()
	{
		List<Object[]> data = new Vector<Object[]>();

		for (int row = 0; row < items.size(); row++)
		{
			ShangPingBianDongDan item = items.get(row);
			List<Object> v = new Vector<Object>();

			for (Attr attr : colInfos)
			{
				if (attr.getName().equals("No."))
				{
					// The No. column is the 1-based row number, not a bean property.
					v.add(row + 1);
					continue;
				}
				
				// Every other column is read by calling get<Name>() on the row through SpEL.
				StandardEvaluationContext ctx = new StandardEvaluationContext();
				ctx.setRootObject(item);
				String strExp = String.format("#{get%s()}", attr.getName());
				Expression exp = parser.parseExpression(strExp, new TemplateParserContext());
				Object retVal = exp.getValue(ctx);
				
				// Empty Comment and GuiGe cells become a single space.
				if ((retVal == null || retVal.equals("")) && (attr.getName().equals("Comment") || attr.getName().equals("GuiGe")))
				{
					retVal = " ";
				}

				// For a column holding a related object, the printed value is that object's naming
				// attribute, read the same way.
				String objName = attr.getRelatedObjName();
				if (!isNull(objName) && retVal != null)
				{
					attr = IWD.getInstance().getObjByName(objName).getNamingAttr();
					ctx.setRootObject(retVal);
					strExp = String.format("#{get%s()}", attr.getName());
					exp = parser.parseExpression(strExp, new TemplateParserContext());
					retVal = exp.getValue(ctx);
					v.add(retVal);
					continue;
				}

				v.add(retVal);
			}
			data.add(v.toArray());
		}

		// Blank rows fill the page, counting one extra row. With 12 rows per page and 5 items,
		// (5+1) % 12 = 6, so 6 blanks are added and 5 + 6 + 1 = 12. With 11 items, 12 blanks would
		// be computed, and that becomes 0.
		Integer maxRowInPage = getPageRow();
		int rowToFill = (maxRowInPage - (data.size() + 1) % maxRowInPage);

		if (rowToFill == maxRowInPage)
		{
			rowToFill = 0;
		}

		for (int i = 0; i < rowToFill; i++)
		{
			List<Object> v = new Vector<Object>();
			for (int j = 0; j < colInfos.size(); j++)
			{
				// Padding cells are a space for STRING columns and null for all others.
				if (colInfos.get(j).getDataType() == Attr.DataType.STRING)
				{
					v.add(" ");
				} else
				{
					v.add(null);
				}
			}
			data.add(v.toArray());
		}

		return new HibernateQueryResultDataSource(data, getFieldNames());
	}

	/**
	 * Draws the page header: company name plus bill type as the title, the subclass's header
	 * parameters in rows of three pairs, then a line with the total amount and page numbers. The
	 * page footers are set on every path.
	 */
	@Override
	protected void setReportTitle(JasperDesign jasperDesign)
	{
		// With g_NotPrintHeader on, the base header is used instead and only the footers are
		// added.
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotPrintHeader, false) == true)
		{
			super.setReportTitle(jasperDesign);
			setPageFooter(jasperDesign);
			return;
		}

		jasperDesign.setPageWidth(getPageWidth());
		jasperDesign.setPageHeight(getPageHeight());

		jasperDesign.setBottomMargin(0);

		JRDesignBand band = new JRDesignBand();
		band.setSplitType(SplitTypeEnum.STRETCH);

		jasperDesign.setPageHeader(band);
		JRDesignStaticText text = new JRDesignStaticText();

		text.setX(0);
		text.setY(0);
		text.setWidth(jasperDesign.getColumnWidth());
		// The title grows 2 points per step of BTHigh, matching its font.
		text.setHeight(20+2*BTHigh);
		text.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
		text.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
		String companyName = getQjcsManager().getStrValue(QJCSManager.g_CompanyName, "");
		text.setText(companyName + getBillTypeName());
		text.setFont(getTitleFont());

		band.addElement(text);
		band.setHeight(band.getHeight() + text.getHeight());

		final int paraHeight = 14;

		int curY = text.getHeight();
		int curX = 0;

		// Each parameter row is six cells, each one sixth of the column width.
		int width = jasperDesign.getColumnWidth() / 6;

		List<String> paras = getParasInReportTitle();

		// Parameters come as name/value pairs, so i steps by 2. i % 3 == 0 holds at 0, 6, 12, that
		// is, at every third pair, which opens a new row 14 points lower.
		for (int i = 0; i < paras.size(); i = i + 2)
		{
			if (i % 3 == 0)
			{
				band.setHeight(band.getHeight() + paraHeight);

				if (i != 0)
					curY += paraHeight;
				curX = 0;
			}

			final String para1 = paras.get(i);

			String para2 = null;
			// An odd-length list pairs its last name with an empty value.
			try { para2 = paras.get(i + 1); }
			catch(Exception e) { para2 = ""; }

			// The first pair of a row is one left-aligned "name : value" cell two sixths wide. The
			// second and third pairs each use a right-aligned name cell and a left-aligned value
			// cell.
			if (i % 3 == 0)
			{
				text = new JRDesignStaticText();

				text.setX(curX);
				text.setY(curY);
				text.setWidth(width * 2);
				text.setHeight(paraHeight);
				text.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
				text.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
				text.setFont(getParaFont());

				text.setText(String.format("%s : %s", para1, para2));

				band.addElement(text);

				curX += text.getWidth();
			} else
			{
				text = new JRDesignStaticText();

				text.setX(curX);
				text.setY(curY);
				text.setWidth(width);
				text.setHeight(paraHeight);
				text.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
				text.setText(para1);
				text.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
				text.setFont(getParaFont());

				band.addElement(text);

				curX += text.getWidth();

				text = new JRDesignStaticText();

				text.setX(curX);
				text.setY(curY);
				text.setWidth(width);
				text.setHeight(paraHeight);
				text.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
				// With an empty name, the value cell stays blank.
				if (!isNull(para1))
				{
					text.setText(" : " + para2);
				}
				text.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
				text.setFont(getParaFont());
				band.addElement(text);

				curX += text.getWidth();
			}
		}

		// The last line starts below all parameter rows, and the band gets 5 extra points of
		// spacing.
		curX = 0;
		curY = band.getHeight();
		band.setHeight(band.getHeight() + paraHeight + 5);


		int widthPage = 50;

		// When hjxs is on, the total moves to the footer and this space stays empty.
		if (!hjxs) {
			JRDesignStaticText txSumMenony = new JRDesignStaticText();
			txSumMenony.setX(curX);
			txSumMenony.setY(curY);
			txSumMenony.setWidth(jasperDesign.getColumnWidth() - (widthPage * 2));
			txSumMenony.setHeight(paraHeight);
			txSumMenony.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
			txSumMenony.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
			txSumMenony.setBold(true);
			txSumMenony.setFont(getParaFont());
			if (sumMeney != null) {
				// The total is rounded half-even to g_Report_Point_Num places (default 2) and
				// shown with CurrencyConverter's rendering of the same text. No text is set while
				// the total is still null.
				String strMenoy = sumMeney.setScale(QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_Report_Point_Num, 2), BigDecimal.ROUND_HALF_EVEN).toString();

				String str = getMessage("St_BillBase.heJiJinE", new String[]{strMenoy});

				str = String.format("%s, %s", str, CurrencyConverter.convert(strMenoy));

				txSumMenony.setText(str);
			}

			band.addElement(txSumMenony);
		}

		curX += jasperDesign.getColumnWidth() - (widthPage * 2);

		// This cell is evaluated NOW, so it shows the current page number.
		JRDesignExpression expPageIdx = new JRDesignExpression();
		expPageIdx.setText(String.format("\"%s\" + $V{PAGE_NUMBER} + \"%s\"", getMessage("St_BillBase.idx"), getMessage("St_BillBase.page")));

		JRDesignTextField txPageIdx = new JRDesignTextField();
		txPageIdx.setX(curX);
		txPageIdx.setY(curY);
		txPageIdx.setWidth(widthPage);
		txPageIdx.setHeight(paraHeight);
		txPageIdx.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
		txPageIdx.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
		txPageIdx.setExpression(expPageIdx);
		txPageIdx.setEvaluationTime(EvaluationTimeEnum.NOW);
		txPageIdx.setBold(true);
		txPageIdx.setFont(getParaFont());
		band.addElement(txPageIdx);

		curX += txPageIdx.getWidth();

		// The same variable evaluated at REPORT time gives the final page number, which is the
		// page count.
		JRDesignExpression expPageNum = new JRDesignExpression();
		expPageNum.setText(String.format("\"%s\" + $V{PAGE_NUMBER} + \"%s\"", getMessage("St_BillBase.sum"), getMessage("St_BillBase.page")));

		JRDesignTextField txPageNum = new JRDesignTextField();
		txPageNum.setX(curX);
		txPageNum.setY(curY);
		txPageNum.setWidth(widthPage);
		txPageNum.setHeight(paraHeight);
		txPageNum.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
		txPageNum.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
		txPageNum.setExpression(expPageNum);
		txPageNum.setEvaluationTime(EvaluationTimeEnum.REPORT);
		txPageNum.setBold(true);
		txPageNum.setFont(getParaFont());
		band.addElement(txPageNum);

		setPageFooter(jasperDesign);
	}
	
	@Override
	protected void setBorderForText(JRDesignTextElement textElement)
	{
		super.setBorderForText(textElement);
		// Detail cells use a 9-point font enlarged by WPHigh.
		textElement.getFont().setFontSize(9+WPHigh);
	}

	private int getPageWidth()
	{
		// Page width priority: a size picked in the preview, then the g_ST_Prn_Page_Width setting,
		// then g_prn_def_width.
		Integer pageWidth = getQjcsManager().getIntValue(QJCSManager.g_ST_Prn_Page_Width);

		if (g_prn_select_width != null)
			pageWidth = g_prn_select_width;

		if (pageWidth == null)
			pageWidth = g_prn_def_width;

		// Millimetres are converted to points with A4's 595 points per 210 mm. The default 241 mm
		// gives 241 × 595 / 210 = 682 points after integer division.
		return pageWidth * 595 / 210;
	}
	
	private int getPageHeight()
	{
		Integer pageHeight = getQjcsManager().getIntValue(QJCSManager.g_ST_Prn_Page_Height);
		
		if (g_prn_select_height != null)
			pageHeight = g_prn_select_height;
		
		if (pageHeight == null)
			pageHeight = g_prn_def_height;
		
		// Height uses 842 points per 297 mm, so the default 140 mm gives 396 points.
		return pageHeight * 842 / 297;
	}
	
	private int getPageRow()
	{
		if (g_prn_select_row != null)
			return g_prn_select_row;
		
		return getQjcsManager().getIntValue(QJCSManager.g_ST_Prn_Page_Row, g_prn_def_row);
	}
	
	/**
	 * Default page size in millimetres and rows per page. The static block that builds pageSize
	 * reads these, so they must stay declared above it.
	 */
	public static int g_prn_def_width = 241; //毫米数
	public static int g_prn_def_height = 140;
	public static int g_prn_def_row = 12; //行
	
	/**
	 * Set from the preview's page-size controls. Being static, a size picked once applies to every
	 * later report of every form of this class until it is changed.
	 */
	private static Integer g_prn_select_width = null;
	private static Integer g_prn_select_height = null;
	public static Integer g_prn_select_row = null;

	/**
	 * Footer entries supplied by the subclass, used when no fixed list is configured.
	 */
	abstract protected List<String> getParasInFooter();

	/**
	 * Fixed footer texts taken from the settings, separated by '|'; null when none are set.
	 */
	protected List<String> getParasInFooterFix()
	{
		
		String str = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_CKBBYWTYSYBZ, "");
		
		if (isNull(str))
			return null;
		
		// Example: "A：|B：" gives two entries. An empty setting gives null, which makes
		// getPageFooterBand use getParasInFooter.
		String[] ss = str.split("\\|");
		
		List<String> lst = new Vector<String>();
		
		for (String s : ss)
		{
			lst.add(s);
		}
		
		return lst;
	}
	
	/**
	 * Rewrites footer labels configured in needRepace. The text up to the last full-width colon is
	 * the key: with no entry the text is kept, a blank entry drops it, and any other entry
	 * replaces that prefix. When hjxs is on, the total amount is appended as a final entry.
	 */
	private List<String> convertParasInFooter(List<String> parasInFooter)
	{
		List<String> paras = new ArrayList<String>();
		
		for (int i = 0; i < parasInFooter.size(); i++)
		{
			String str = parasInFooter.get(i);
			
			int lastIndex = str.lastIndexOf("：");
			
			String oldStr = null;
			// Without a full-width colon, or with one only at position 0, the whole text is the
			// key.
			if (lastIndex > 0)
				oldStr = str.substring(0, lastIndex + 1);
			else
				oldStr = str;
				
			String newStr = needRepace.get(oldStr);
			
			if (newStr == null)
			{
				paras.add(str);
			} else if (newStr.trim().equals(""))
			{
				// don't add.
			} else
			{
				// replaceFirst treats oldStr as a regular expression, so regex characters in a
				// label change the match.
				str = str.replaceFirst(oldStr, newStr);

				// A label reduced to just the colon prints as empty.
				if (str.equals("："))
				{
					str = "";
				}
				
				paras.add(str);
			}
		}

		if (hjxs)
		{
			String heJiStr = "";
			if (sumMeney != null) {
				String strMenoy = sumMeney.setScale(QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_Report_Point_Num, 2), BigDecimal.ROUND_HALF_EVEN).toString();

				heJiStr = getMessage("St_BillBase.heJiJinE", new String[]{strMenoy});

				heJiStr = String.format("%s, %s", heJiStr, CurrencyConverter.convert(strMenoy));
			}

			// The total entry is added even when empty, so the footer keeps the same number of
			// slots.
			paras.add(heJiStr);
		}
		
		return paras;
	}
	/**
	 * Filled by the static block near the end from the configured label overrides. An empty value
	 * means the label is left out.
	 */
	private static Map<String, String> needRepace = new HashMap<String, String>();//空的为不要
	
	
	/**
	 * True when para starts like the maker label, meaning the first three characters of the
	 * St_BillBase.zhiDanRen message formatted with the current user's name. Such entries are
	 * reprinted with the bill's own ZhiDanRen. Returns false when the bill has no maker or para
	 * has 3 characters or fewer.
	 */
	private Boolean isZhiDanRenPara(String para)
	{
		if (isNull(getCurBill().getZhiDanRen()))
			return false;
		
		if (isNull(para))
			return false;
		
		if (para.length() <= 3)
			return false;
		
		String zhiDanRen = getMessage("St_BillBase.zhiDanRen", new String[] { getUser().getStaffName() });
		
		zhiDanRen = zhiDanRen.substring(0, 3);
		
		return para.startsWith(zhiDanRen);
	}

	/**
	 * Builds one footer band. The first line holds all footer entries side by side in equal
	 * widths; the second line holds the comments text, filled only for the last-page band.
	 */
	private JRDesignBand getPageFooterBand(JasperDesign jasperDesign, Boolean lastPage)
	{
		// A configured fixed list replaces the subclass's entries.
		List<String> paras = getParasInFooterFix();
		if (paras == null)
			paras = getParasInFooter();
		
		paras = convertParasInFooter(paras);

		JRDesignBand band = new JRDesignBand();
		band.setSplitType(SplitTypeEnum.STRETCH);
		band.setHeight(30);

		int paraHeight = 14;

		int curY = 0; 
		int curX = 0;

		int width = 0;

		int size = paras.size();

		// An empty list still divides by 1, which avoids a division by zero.
		size = size == 0 ? 1 : size;

		width = jasperDesign.getColumnWidth() / size;

		for (int i = 0; i < paras.size(); i++)
		{
			String para = paras.get(i);
			if (isZhiDanRenPara(para))
				para = getMessage("St_BillBase.zhiDanRen", new String[] { getCurBill().getZhiDanRen() });
			
			JRDesignStaticText text = new JRDesignStaticText();

			text.setX(curX);
			text.setY(curY);
			text.setWidth(width);
			text.setHeight(paraHeight);
			text.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
			text.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
			text.setFont(getParaFont());
			text.setText(para);

			band.addElement(text);

			curX += text.getWidth();
		}
		
		JRDesignStaticText txt = new JRDesignStaticText();

		txt.setX(0);
		txt.setY(paraHeight);
		txt.setWidth(jasperDesign.getColumnWidth());
		txt.setHeight(paraHeight);
		txt.setBold(true);
		txt.setFont(getParaFont());
		txt.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
		txt.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
		
		if (lastPage)
		{
			// The comments label is the St_BillBase.beizhu message unless g_beizhu is set. A
			// g_beizhu of only blanks leaves the line empty.
			String str = getMessage("St_BillBase.beizhu");
			String strNew = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_beizhu,null);
			if(strNew==null){
				txt.setText(String.format("%s%s", str, pComments.getValue()));
			}else if(strNew.trim().equals("")){
				
			}else{
				txt.setText(String.format("%s%s", strNew, pComments.getValue()));
			}

			// The underline is drawn only when the line has text.
			if (txt.getText() != null)
			{
				JRLineBox box = txt.getLineBox();
				box.setBottomPadding(0);
				box.getBottomPen().setLineWidth(0.5f);
				box.getBottomPen().setLineStyle(LineStyleEnum.SOLID);
			}
		}

		band.addElement(txt);

		band.setHeight(band.getHeight() + txt.getHeight());

		return band;
	}

	/**
	 * Each footer is set unless its flag is on: the regular page footer is skipped when
	 * g_LastYiYeDaYingYeWei is on, and the last-page footer when g_MeiYiYeDaYingYeWei is on.
	 */
	protected void setPageFooter(JasperDesign jasperDesign)
	{
		if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_LastYiYeDaYingYeWei, false))
		{
			jasperDesign.setPageFooter(getPageFooterBand(jasperDesign, false));
		}
		
		if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_MeiYiYeDaYingYeWei, false))
		{
			jasperDesign.setLastPageFooter(getPageFooterBand(jasperDesign, true));
		}
	}

	/**
	 * Stretches detail rows so the configured row count fits the page. The default page (396
	 * points) with 12 rows of 20 points leaves 156 points for everything else; that is kept, and
	 * the rest is divided by the rows per page. A4 with 34 rows: (842 − 156) / 34 = 20 points per
	 * row.
	 */
	@Override
	protected void setReportDetail(DynamicReportBase.JasperDesignAdp jasperDesign, List<ColInfo> cols)
			throws JRException
	{
		super.setReportDetail(jasperDesign, cols);
		JRDesignBand band = (JRDesignBand) ((JRDesignSection) jasperDesign.getDetailSection()).getBands()[0];
		int defaultHeight = 20;
		
		Integer pageHeight = getPageHeight();
		Integer pageRow = getPageRow();
		
		Integer pageDefaultHeight = g_prn_def_height * 842 / 297;
		
		int otherHeight = pageDefaultHeight - g_prn_def_row * defaultHeight;
		
		int detailHeight = pageHeight - otherHeight;
		
		int height = detailHeight / pageRow;
		
		band.setHeight(height);
		
		JRElement[] elem = band.getElements();
		
		// Every detail element is cast to JRDesignTextField. Each gets the row height, stretches
		// with the band, stays fixed to the top, and may overflow.
		for (JRElement jrElement : elem)
		{
			((JRDesignTextField)jrElement).setHeight(height);
			jrElement.setStretchType(StretchTypeEnum.RELATIVE_TO_BAND_HEIGHT);
			jrElement.setPositionType(PositionTypeEnum.FIX_RELATIVE_TO_TOP);
			
			((JRDesignTextField)jrElement).setStretchWithOverflow(true);
		}
	}


	//ActionPre
    class ActionForPreBtn extends AbstractAction {
        ActionForPreBtn() {
            super(getMessage("CaiGuoTuiHuoDanDlg.PreBtn"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Unsaved changes to a new bill are offered for saving first; cancelling stays on the
            // current bill.
            if (!changDateProcess()) {
                return;
            }

            // A null means there is no earlier bill of this type for this shop.
            Integer prePid = getQuanDanPID();//前单PID
            if (null == prePid) {
                JOptionPane.showMessageDialog(owner, getMessage("CangKuYeWuDan.qianDanMessage"));
                return;
            }

            setCurBillPID(prePid);
            reflashAttrPanel();
        }
    }

	//ActionNext
    class ActionForNextBtn extends AbstractAction {
        ActionForNextBtn() {
            super(getMessage("CaiGuoRuKuDanDlg.NextBtn"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (!changDateProcess()) {
                return;
            }

            // Mirrors the previous-bill button, moving to the next bill instead.
            Integer nextPid = getHuoDanPID();//后单PID
            if (null == nextPid) {
                JOptionPane.showMessageDialog(owner, getMessage("CangKuYeWuDan.houDanMessage"));
                return;
            }

            setCurBillPID(nextPid);
            reflashAttrPanel();
        }
    }


	//ActionNew
    public class ActionForNewDan extends AbstractAction {
        ActionForNewDan() {
            super(getMessage("CKYWDDlgBase.btnXinDan"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A new bill clears the order number and the audit mark before the empty form is
            // reloaded.
            if (!changDateProcess()) {
                return;
            }
            labShenHe.setText("");
            setCurBillPID(null);
            setDingDanHao(null);
            reflashAttrPanel();
        }
    }

    private JPanel createLuRuPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.add(createLuRuNorthPanel(), BorderLayout.NORTH);
        panel.add(createLuRuCenterPanel(), BorderLayout.CENTER);
        panel.add(createLuRuSouthPanel(), BorderLayout.SOUTH);

        return panel;
    }

    private JPanel createLuRuNorthPanel() {
        JLabel title = new JLabel(getBillTypeName());
        title.setFont(new Font(getMessage("CaiGuoRuKuDanDlg.wordtype"), Font.PLAIN, 30));
        title.setHorizontalAlignment(JLabel.CENTER);

        // The reversal stamp, hidden until ReflashAttrWorker loads a bill whose RefFlag is HD or
        // YCH.
        chonHongLabel = new JLabel("");
        chonHongLabel.setHorizontalAlignment(JLabel.CENTER);
        chonHongLabel.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 15));
        chonHongLabel.setBorder(BorderFactory.createLineBorder(Color.RED, 3));
        chonHongLabel.setForeground(Color.RED);
        chonHongLabel.setVisible(false);
        fixSize(chonHongLabel, new Dimension(80, 0));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(title, BorderLayout.CENTER);
        panel.add(chonHongLabel, BorderLayout.EAST);

        return panel;
    }

    private JPanel createLuRuCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.add(createAttrPanel(), BorderLayout.NORTH);
        panel.add(createTablePanel(), BorderLayout.CENTER);

        return panel;
    }


    /**
     * Builds the button bar. Every button field used by ReflashAttrWorker and setDataHasChanged is
     * created here, so this must run before any reload.
     */
    protected JPanel createLuRuSouthPanel() {
        JPanel btnPanel = new JPanel();
        btnPanel.setBorder(BorderFactory.createEtchedBorder());
        btnPanel.setPreferredSize(new Dimension(0, 45));
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.LINE_AXIS));

        btnPre = new JButton(new ActionForPreBtn());
        btnPanel.add(btnPre);
        btnPanel.add(Box.createHorizontalStrut(10));

        btnNext = new JButton(new ActionForNextBtn());
        btnPanel.add(btnNext);
        btnPanel.add(Box.createHorizontalStrut(10));

        btnNewDan = new JButton(new ActionForNewDan());
        btnPanel.add(btnNewDan);

        btnPanel.add(Box.createGlue());
        btnSD = new JButton(new ActionForSD());
        btnPanel.add(btnSD);
        btnPanel.add(Box.createHorizontalStrut(10));

        // The PeiSong import button exists only when the subclass returns non-null from both
        // getPeiSongBillType and getPeiSongBillName. Code that uses btnPeiSongImport checks it for
        // null.
        if (getPeiSongBillType() != null && getPeiSongBillName() != null) {
            btnPeiSongImport = new JButton(new ActionForPeiSongImport());
            btnPanel.add(btnPeiSongImport);
            btnPanel.add(Box.createHorizontalStrut(10));
        }

        btnImport = new JButton(new ActionForImport());
        btnPanel.add(btnImport);
        btnPanel.add(Box.createHorizontalStrut(10));

        btnCH = new JButton(new ActionForCH());
        btnPanel.add(btnCH);
        btnPanel.add(Box.createHorizontalStrut(10));

        btnSave = new JButton(new ActionForSaveBtn());
        btnSave.setEnabled(false);
        btnPanel.add(btnSave);
        btnPanel.add(Box.createHorizontalStrut(10));

        btnPrint = new JButton(new ActionForPrintBtn());
        btnPanel.add(btnPrint);
        btnPanel.add(Box.createHorizontalStrut(10));

        shenHeBtn = new JButton(new ShenHeAction());
        shenHeBtn.setEnabled(false);

        // the re-audit button is created but not placed on the panel
        reShenHeBtn = new JButton(new ReShenHeAction());

        btnPanel.add(shenHeBtn);
        btnPanel.add(Box.createHorizontalStrut(10));

        btnPanel.add(Box.createHorizontalStrut(10));

        return btnPanel;
    }

    // buttons
    protected JButton btnPre;
    protected JButton btnNext;
    protected JButton btnNewDan;
    protected ParaForInputBase pCangKuYeWuDanName;
    protected ParaForInputBase pCangKuYeWuDanLeiXing;
    protected ParaForInputBase pZhiDanRen;
    protected ParaForInputBase pKeHu;
    protected ParaForInputBase pGuoZhuanShiJian;
    protected ParaForInputBase pGuoZhuangRen;
    protected ParaForInputBase pJInEHeJi;
    protected ParaForInputBase pShuLiangHeJi;
    protected ParaForInputBase pShiFouGuoZhang;
    protected ParaForInputBase pRefFlag;
    protected ParaForInputBase pYuanChiDanHao;
    protected ParaForInputBase pFaHuoFang;
    protected ParaForInputBase pShouHuoFang;
    protected ParaForInputBase pCkInOutFlag;
    protected ParaForInputBase pPanDianPiCi;
    /**
     * The subclass's setNotNullParas fills this list. checkBillData requires a value in each of
     * these fields, and their labels are drawn red.
     */
    protected List<ParaForInputBase> notNullParas = new Vector<ParaForInputBase>();

    private JPanel createAttrPanel() {
        JPanel panel = new JPanel();
        // The fields must exist before the subclass lays them out.
        createAttrPara();
        layoutAttrPanel(panel);

        return panel;
    }

    private void createAttrPara() {
        btnSetDingDan = new JButton();
        tfDingDanHao = new JTextField();
        tfDingDanHao.setEditable(false);
        fixSize(tfDingDanHao, new Dimension(150, 20));
        fixSize(btnSetDingDan, new Dimension(60, 20));

        Obj obj = getIwd().getObjByName("CangKuYeWuDan");

        // The ID field uses a copy of its attribute, changed to a plain STRING attribute, so the
        // shared definition is not altered.
        Attr attr = obj.getAttrByName("CangKuYeWuDanID");
        attr = attr.createNewCopy();
        attr.setType(Attr.AttrType.commomAttr);
        attr.setDataType(Attr.DataType.STRING);
        pCangKuYeWuDanID = createParaForInput(attr);
        pCangKuYeWuDanName = createParaForInput(obj.getAttrByName("CangKuYeWuDanName"));
        pCangKuYeWuDanLeiXing = createParaForInput(obj.getAttrByName("CangKuYeWuDanLeiXing"));
        pBuMen = createParaForInput(obj.getAttrByName("BuMen"));
        pDiaoChuBuMen = createParaForInput(obj.getAttrByName("DiaoChuBuMen"));
        pComments = createParaForInput(obj.getAttrByName("Comments"));
        pZhiDanRen = createParaForInput(obj.getAttrByName("ZhiDanRen"));
        pKeHu = createParaForInput(obj.getAttrByName("KeHu"));
        pGongYinShuang = createParaForInput(obj.getAttrByName("GongYinShuang"));
        fixSize(pGongYinShuang.getComponent(), new Dimension(150, 20));
        fixSize(pGongYinShuang.getLabel(), new Dimension(60, 20));

        pJinBanRen = createParaForInput(obj.getAttrByName("JinBanRen"));
        pKuaiPiaoShiJian = createParaForInput(obj.getAttrByName("KuaiPiaoShiJian"));
        pGuoZhuanShiJian = createParaForInput(obj.getAttrByName("GuoZhuanShiJian"));
        pGuoZhuangRen = createParaForInput(obj.getAttrByName("GuoZhuangRen"));
        pJInEHeJi = createParaForInput(obj.getAttrByName("JInEHeJi"));
        pShuLiangHeJi = createParaForInput(obj.getAttrByName("ShuLiangHeJi"));
        pShiFouGuoZhang = createParaForInput(obj.getAttrByName("ShiFouGuoZhang"));
        pRefFlag = createParaForInput(obj.getAttrByName("RefFlag"));
        pCangKu = createParaForInput(obj.getAttrByName("CangKu"));
        pDiaoChuCangKu = createParaForInput(obj.getAttrByName("DiaoChuCangKu"));
        pYuanChiDanHao = createParaForInput(obj.getAttrByName("YuanChiDanHao"));
        pFaHuoFang = createParaForInput(obj.getAttrByName("FaHuoFang"));
        pShouHuoFang = createParaForInput(obj.getAttrByName("ShouHuoFang"));
        pCkInOutFlag = createParaForInput(obj.getAttrByName("CkInOutFlag"));
        pPanDianPiCi = createParaForInput(obj.getAttrByName("PanDianPiCi"));
        pPeiSongRuKuCang = createParaForInput(obj.getAttrByName("PeiSongRuKuCang"));
        pPeiSongChuKuCang = createParaForInput(obj.getAttrByName("PeiSongChuKuCang"));
        pShopName = createParaForInput(obj.getAttrByName("ShopName"));

        // Every field added here is loaded in ReflashAttrWorker and written back in
        // updateBillInfo. A field left out is neither loaded nor saved.
        allParas.add(pCangKuYeWuDanID);
        allParas.add(pCangKuYeWuDanName);
        allParas.add(pCangKuYeWuDanLeiXing);
        allParas.add(pBuMen);
        allParas.add(pDiaoChuBuMen);
        allParas.add(pComments);
        allParas.add(pZhiDanRen);
        allParas.add(pKeHu);
        allParas.add(pGongYinShuang);
        allParas.add(pJinBanRen);
        allParas.add(pKuaiPiaoShiJian);
        allParas.add(pGuoZhuanShiJian);
        allParas.add(pGuoZhuangRen);
        allParas.add(pJInEHeJi);
        allParas.add(pShuLiangHeJi);
        allParas.add(pShiFouGuoZhang);
        allParas.add(pRefFlag);
        allParas.add(pCangKu);
        allParas.add(pDiaoChuCangKu);
        allParas.add(pPeiSongRuKuCang);
        allParas.add(pPeiSongChuKuCang);

        allParas.add(pYuanChiDanHao);
        allParas.add(pFaHuoFang);
        allParas.add(pShouHuoFang);
        allParas.add(pCkInOutFlag);
        allParas.add(pPanDianPiCi);
        allParas.add(pShopName);
        // Fields start empty, and any later edit marks the form changed.
        for (ParaForInputBase para : allParas) {
            para.setValue(null);
            addDataListener(para);
        }

        setNotNullParas();

        for (ParaForInputBase p : notNullParas) {
            p.getLabel().setForeground(Color.red);
        }
    }




    /**
     * Re-prices every row after the warehouse or department changes, but only for BMLYD, BMTLD,
     * DBD, BSD, BYD and BMDBD bills. A row gets the handler's base price for the location, or the
     * goods' JiBenJiaGe when the handler has none, and JinE becomes price × quantity. Rows with no
     * price at all keep theirs.
     */
    private void updateGoodsPrice() {
        // 对于调拨单据，获取出库仓库的价格；
        // 其他单据，默认 获取 本仓库的价格；

        Set<PiaoJuLeiXing> needUpgType = new HashSet<PiaoJuLeiXing>();
        needUpgType.add(PiaoJuLeiXing.BMLYD);
        needUpgType.add(PiaoJuLeiXing.BMTLD);
        needUpgType.add(PiaoJuLeiXing.DBD);
        needUpgType.add(PiaoJuLeiXing.BSD);
        needUpgType.add(PiaoJuLeiXing.BYD);
        needUpgType.add(PiaoJuLeiXing.BMDBD);
        
        if (! needUpgType.contains(getBillType()))
            return ;

        Warehouse cangKu = (Warehouse)pCangKu.getValue();
        Department bm = (Department)pBuMen.getValue();

        // Same location rule as pushSelectResult.
        if (getBillType() == PiaoJuLeiXing.DBD){
            cangKu = (Warehouse)pDiaoChuCangKu.getValue();
        }
        else if (getBillType() == PiaoJuLeiXing.BMDBD){
            bm = (Department) pDiaoChuBuMen.getValue();
        }


        // Builds a quoted IN list of goods IDs with single quotes doubled: IDs A1 and O'K give
        // 'A1','O''K'.
        String str = "";
        for (int i = 0; i < items.size(); i++) {

            ShangPingBianDongDan item = items.get(i);
            String quotedId = String.valueOf(item.getShangPingHao()).replace("'", "''");
            if (str.equals("")) {
                str = String.format("'%s'", quotedId);
            } else {
                str = String.format("%s,'%s'", str, quotedId);
            }
        }
        
        // 获取价格
        Map<String, BigDecimal> contract = getBillHandler().getBasePrice(getBillType(), str, cangKu, bm);
        // getBasePrice fills the gaps from the Goods table.
        contract = getBasePrice(contract);

        for (int i = 0; i < items.size(); i++) {
          ShangPingBianDongDan item = items.get(i);
          String goodsId = item.getShangPingHao();
          BigDecimal price = contract.get(goodsId);
          if (null != price) {
              item.setDanJia(price);
              // Example: price 2.5 and ShuLiangHe 4 give JinE 10.0.
              BigDecimal jine = price.multiply(item.getShuLiangHe());
              item.setJinE(jine);
          }
        }
        
        tableModel.fireTableDataChanged();
    }

    
    // 对尚无价格的商品，取商品的基本价格
    private Map<String, BigDecimal> getBasePrice(Map<String, BigDecimal> contract){
        // Collects the IDs still missing from contract and reads their JiBenJiaGe from Goods in
        // one query. The prices are added to the same map, which is then returned.
        String str = "";
        for (int i = 0; i < items.size(); i++) {

            ShangPingBianDongDan item = items.get(i);

            String goodsId = item.getShangPingHao();
            BigDecimal price = contract.get(goodsId);
            if(null == price){
                // 单引号转义，防止 SQL 注入
                String quotedId = String.valueOf(item.getShangPingHao()).replace("'", "''");
                if (str.equals("")) {
                    str = String.format("'%s'", quotedId);
                } else {
                    str = String.format("%s,'%s'", str, quotedId);
                }
            }

        }

        // When nothing is missing, no query runs.
        if(isNull(str)){
            return contract;
        }

        String sql = "\n";
        sql += "SELECT g.GoodsID, g.JiBenJiaGe\n"  ;
        sql += "FROM Goods g\n"                    ;
        sql += String.format("WHERE g.GoodsID IN (%s) \n", str);


        List<Object[]> data = SpringContextAdapter.getInstance().executeSqlRetList(sql);

        if (data == null)
            return contract;

        for (Object[] v : data) {
            String id = (String) v[0];
            BigDecimal price = (BigDecimal) v[1];

            contract.put(id, price);
        }

        return contract;
    }

    /**
     * Re-prices the rows of a new bill from supplier contracts valid on the bill date, matching by
     * goods name. Rows without a contract price keep theirs.
     */
    private void updateContractPrice() {

        if (false == usContractPrice()) {
            return;
        }

        // 仅对新建且已有商品的单据处理
        if (curBillPID != null || items.isEmpty()) {
            // Saved bills and empty tables are left alone.
            return;
        }

        // Nothing happens when DanJia is not among the columns.
        int columnIndex = -1;
        for (int i = 0; i < colInfos.size(); i++) {
            Attr attr = colInfos.get(i);
            if ("DanJia".equals(attr.getName())) {
                columnIndex = i;
                break;
            }

        }

        // 如果找不到“单价”列
        if (columnIndex < 0) {
            return;
        }

        // 按商品名查询合同价格
        String[] name = new String[items.size()];
        for (int i = 0; i < name.length; i++) {

            ShangPingBianDongDan item = items.get(i);

            name[i] = item.getShangPingMing();
        }

        // The returned map is keyed by goods name.
        Map<String, BigDecimal> contract = getContractPrice(name, null);

        for (int i = 0; i < items.size(); i++) {
            ShangPingBianDongDan item = items.get(i);
            String strName = item.getShangPingMing();
            BigDecimal price = contract.get(strName);
            if (null != price) {
                item.setDanJia(price);
                BigDecimal jine = price.multiply(item.getShuLiangHe());
                item.setJinE(jine);
            }
        }

        tableModel.fireTableDataChanged();
    }


    /**
     * Marks the form changed on edits. Text fields count any document change; combos count
     * whenever their popup opens, closes or is cancelled, even if no new value is picked.
     * setDataHasChanged ignores this while the table is empty.
     */
    private void addDataListener(ParaForInputBase p) {
        JComponent component = p.getComponent();
        if (component instanceof JTextField) {
            ((JTextField) component).getDocument().addDocumentListener(new DocumentListener() {
                public void removeUpdate(DocumentEvent event) {
                    setDataHasChanged(true);
                }

                public void insertUpdate(DocumentEvent event) {
                    setDataHasChanged(true);
                }

                public void changedUpdate(DocumentEvent event) {
                    setDataHasChanged(true);
                }
            });
        } else if (component instanceof JComboBox) {
            ((JComboBox) component).addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                    setDataHasChanged(true);
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
                    setDataHasChanged(true);
                }

                public void popupMenuCanceled(PopupMenuEvent event) {
                    setDataHasChanged(true);
                }
            });
        }
    }

    protected abstract void setNotNullParas();

    protected abstract void layoutAttrPanel(JPanel panel);

    /**
     * Column definitions must exist before the model and table are built, because the model reads
     * colInfos. setColCanMod runs after the table exists, and DanWei is then always editable.
     */
    protected JPanel createTablePanel() {
        initTableColInfos();

        tableModel = new TableModelForDoods();
        createTable();
        setTableAttr();

        JPanel panelForAddDelBtn = new JPanel();
        PanelBuilder pb = new PanelBuilder();
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
        btnAdd = new JButton(new ActionForAddBtn());
        pb.addLn(btnAdd);

        btnDel = new JButton(new ActionForDelBtn());
        pb.addLn(btnDel);

        btnClear = new JButton(new ActionForClearBtn());
        pb.addLn(btnClear);

        labShenHe = new JLabel();
        labShenHe.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 30));
        labShenHe.setHorizontalAlignment(JLabel.CENTER);
        labShenHe.setForeground(Color.red);
        pb.addLn(labShenHe);

        pb.addVerticalGlue();
        pb.doLayout(panelForAddDelBtn);

        setColCanMod();
        colCanMod.add("DanWei");

        // 合计面板
        JPanel sumPanel = createSumPanel();

        // 表格面板
        JPanel panelTmp = new JPanel(new BorderLayout());
        panelTmp.add(new JScrollPane(table), BorderLayout.CENTER);
        panelTmp.add(sumPanel, BorderLayout.SOUTH);

        // 表格和按扭
        fixSize(panelForAddDelBtn, new Dimension(90, 0));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(panelTmp, BorderLayout.CENTER);
        panel.add(panelForAddDelBtn, BorderLayout.EAST);

        return panel;
    }

    private class KeyAdpForItemID extends KeyAdapter {
        @Override
        public void keyTyped(KeyEvent e) {
            // Typing in the ID field does nothing until the required header fields are filled.
            if(!checkBillData()) {
                return;
            }

            // Enter picks the first search hit and moves on to the name combo.
            if(e.getKeyChar() == KeyEvent.VK_ENTER) {
                cbItemName.hidePopup();
                if(cbItemName.getItemCount() != 0){
                    cbItemName.setSelectedIndex(0);
                }
                cbItemName.requestFocusInWindow();
            }
        }
    }

    private class KeyAdpForItemName extends KeyAdapter {

        @Override
        public void keyTyped(KeyEvent e) {
            if(e.getKeyChar() == KeyEvent.VK_ENTER) {
                // Enter moves to the spec combo when it is on screen, otherwise to the unit combo.
                if(cbItemGuiGe != null && cbItemGuiGe.isShowing()) {
                    cbItemGuiGe.requestFocusInWindow();
                }
                else
                {
                    cbUnit.requestFocusInWindow();
                }
            }
        }
    }

    private class KeyAdpForItemGuiGe extends KeyAdapter {
        @Override
        public void keyTyped(KeyEvent e) {
            if(e.getKeyChar() == KeyEvent.VK_ENTER) {
                cbUnit.requestFocusInWindow();
            }
        }
    }

    private class ItemListenerForItemGuiGe implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Choosing a spec reloads the unit list.
            if(e.getStateChange() == ItemEvent.DESELECTED) {
                return; //取消选中, 忽略
            }

            upgUnit();
        }
    }

    private class KeyAdpForUnit extends KeyAdapter {

        @Override
        public void keyTyped(KeyEvent e) {
            if(e.getKeyChar() == KeyEvent.VK_ENTER) {
                tfAmount.requestFocusInWindow();
            }
        }
    }

    /**
     * Enter moves to the price field if it is editable, else to the money field after clearing it,
     * else adds the row right away.
     */
    private class KeyAdpForAmount extends KeyAdapter {

        @Override
        public void keyTyped(KeyEvent e) {
            if(e.getKeyChar() != KeyEvent.VK_ENTER) {
                return;
            }

            if(tfPrice.isEnabled()) {
                tfPrice.selectAll();
                tfPrice.requestFocusInWindow();
            }
            else if(tfMeney.isEnabled()) {
                tfMeney.setText("");
                tfMeney.requestFocusInWindow();
            }
            else {
                addGoodsFromInput();
            }
        }
    }

	private class KeyAdpForPrice extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() != '\n') {
				return;
			}
			addGoodsFromInput();
		}
	}

	private class KeyAdpForMoney extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() != '\n') {
				return;
			}
			addGoodsFromInput();
		}
	}
	//从column index到列属性映射
	protected Map<Integer, Attr> colIdxToAttr = new HashMap<Integer, Attr>();

	/**
	 * Decimal places for quantities, prices and amounts in the quick-entry fields and the table's
	 * number editor, taken from g_ST_Point_Num (default 4).
	 */
	private int scale = QJCSInMemManager.getInstance().getIntValue(
			QJCSManager.g_ST_Point_Num, 4);

	private JLabel lwpgg;
	// 信息字体大小（默认0）
	private int XXHigh = QJCSInMemManager.getInstance().getIntValue(
			QJCSManager.g_ckdxxztdxsz, 0);

	/**
	 * Builds colInfos and colIdxToAttr from the column names. Position 0 becomes a synthetic No.
	 * column, and position 3 becomes a synthetic read-only GuiGe column when g_CKDBGNRXSGG is on.
	 */
	protected void initTableColInfos() {
		Obj obj = getIwd().getObjByName("ShangPingBianDongDan");
		List<String> colForShows = getColForShowWidthExtraCol();

		for (int i = 0; i < colForShows.size(); i++) {
			String name = colForShows.get(i);
			Attr attr = obj.getAttrByName(name);
			if (i == 0) {
				attr = new Attr();
				attr.setCanBeMod(false);
				attr.setName("No.");
				attr.setDspName(getMessage("St_BillBase.XuHao"));
				attr.setDataType(Attr.DataType.STRING);
			}
			if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CKDBGNRXSGG, false)) {
				if (i == 3) {
					attr = new Attr();
					attr.setCanBeMod(false);
					attr.setName("GuiGe");
					attr.setDspName(getMessage("St_BillBase.GuiGe"));
					attr.setDataType(Attr.DataType.STRING);
				}
			}
			colIdxToAttr.put(i, attr);
			colInfos.add(attr);
		}
	}

	/**
	 * Double-clicking any row opens the goods picker, and several rows can be selected at once for
	 * deletion.
	 */
	private void setTableAttr() {
		// 设置第一列为线号列
		table.setColWidth(0, 40);
		table.setNumberEditor(19, scale);

		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					btnAdd.doClick();
				}
			}
		});

		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setTableForwarOrder();
	}

	/**
	 * Final column order: No., the subclass's first two columns, GuiGe, the rest, and Comment last
	 * when g_CangKuDanXianShiWuPingBeiZhuLie is on. Example: [A, B, C] becomes [No., A, B, GuiGe,
	 * C, Comment]. getColForShow must return a list that accepts additions.
	 */
	private List<String> getColForShowWidthExtraCol() {
		List<String> colForShows = getColForShow();

		if (QJCSInMemManager
				.getInstance()
				.getBoolValue(QJCSManager.g_CangKuDanXianShiWuPingBeiZhuLie, false)) {
			// 如果进出单显示了物品的备注列，则加入Comment列
			colForShows.add("Comment");
		}

		// Comment is appended before No. is inserted, so it stays last. GuiGe then lands at index
		// 3, where initTableColInfos expects it.
		colForShows.add(0, "No.");

		// 在第3列位置添加一列规格
		colForShows.add(3, "GuiGe");

		return colForShows;
	}

	protected void createTable() {
		table = new TableForDoods(tableModel);
	}

	/**
	 * Builds the quick-entry row: ID search, name, optional spec, unit, quantity, price and money.
	 * Enter moves from field to field until the row is added.
	 */
	private JPanel createSumPanel() {
		Dimension size = new Dimension(60, 20);

		// 物品编号
		JLabel lwpbh = new JLabel(getMessage("St_BillBase.wpbh"));

		tfItemID = new JTextField();
		// The ID field's document runs the goods search on every keystroke.
		tfItemID.setDocument(new DocForItemID());
		tfItemID.addKeyListener(new KeyAdpForItemID());
		fixSize(tfItemID, size);

		// 物品名称
		JLabel lwpmc = new JLabel(getMessage("St_BillBase.wpmc"));

		cbItemName = new JComboBox();
		cbItemName.addKeyListener(new KeyAdpForItemName());
		cbItemName.addItemListener(new ItemListenerForItemName());

		fixSize(cbItemName, new Dimension(100, 20));

		cbItemGuiGe = new JComboBox();
		lwpgg = new JLabel(getMessage("St_BillBase.wpgg"));
		cbItemGuiGe.addKeyListener(new KeyAdpForItemGuiGe());
		cbItemGuiGe.addItemListener(new ItemListenerForItemGuiGe());
		
		fixSize(cbItemGuiGe, size);

		// 物品单位
		JLabel lwpdw = new JLabel(getMessage("St_BillBase.dw"));

		cbUnit = new JComboBox();
		cbUnit.addKeyListener(new KeyAdpForUnit());
		cbUnit.addItemListener(new ItemListenerForUnit());

		fixSize(cbUnit, size);

		// 物品数量
		JLabel lwpsl = new JLabel(getMessage("St_BillBase.sl"));

		tfAmount = new JTextField();
		tfAmount.addKeyListener(new KeyAdpForAmount());

		// inputOnlyNum replaces the field's document, so the listener must be added after it, as
		// here; a listener on the old document would never fire.
		inputOnlyNum(tfAmount);
		tfAmount.getDocument().addDocumentListener(new DocListenerForAmount());

		fixSize(tfAmount, size);

		// 物品单价
		JLabel lwpdj = new JLabel(getMessage("St_BillBase.dj"));

		tfPrice = new JTextField();
		tfPrice.addKeyListener(new KeyAdpForPrice());

		inputOnlyNum(tfPrice);

		// The price and money fields follow the same order: the numeric document first, then the
		// listener.
		docListenerForPrice = new DocListenerForPrice();
		tfPrice.getDocument().addDocumentListener(docListenerForPrice);

		fixSize(tfPrice, size);

		// 小计
		JLabel lwpje = new JLabel(getMessage("St_BillBase.je"));

		tfMeney = new JTextField();
		tfMeney.addKeyListener(new KeyAdpForMoney());

		inputOnlyNum(tfMeney);

		docListenerForMoney = new DocListenerForMoney();
		tfMeney.getDocument().addDocumentListener(docListenerForMoney);

		fixSize(tfMeney, size);

		PanelBuilder pb = new PanelBuilder();

		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(3, 3, 3, 1), 0, 0));
		pb.add(lwpbh);
		pb.add(tfItemID);
		pb.add(lwpmc);
		pb.add(cbItemName);
		// The spec controls are always created but are only placed on the panel when g_CKDBGNRXSGG
		// is on.
		if (QJCSInMemManager.getInstance().getBoolValue(
				QJCSManager.g_CKDBGNRXSGG, false)) {
			pb.add(lwpgg);
			pb.add(cbItemGuiGe);
		}
		pb.add(lwpdw);
		pb.add(cbUnit);
		pb.add(lwpsl);
		pb.add(tfAmount);
		pb.add(lwpdj);
		pb.add(tfPrice);
		pb.add(lwpje);
		pb.add(tfMeney);
		pb.addHorizontalGlue();

		// 建立panel
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);

		return panel;
	}

	/**
	 * Accepts an insertion only if the whole resulting text is digits with at most one dot. Typing
	 * "1.5" works; a second dot, a minus sign or a letter is dropped.
	 */
	private void inputOnlyNum(JTextField field) {
		field.setDocument(new PlainDocument() {

			@Override
			public void insertString(int offset, String text,
					AttributeSet attrs) throws BadLocationException {
				String str = getText(0, this.getLength());
				String strNew = str.substring(0, offset) + text
						+ str.substring(offset, getLength());

				String regex = "^\\d*\\.?\\d*$";
				Pattern pt = Pattern.compile(regex);
				Matcher m = pt.matcher(strNew);

				// 如果插入后的情况也在正则规则里,当前的输入操作才是正确的
				if (m.find()) {
					super.insertString(offset, text, attrs);
				}
			}
		});
	}

	/**
	 * Sums row amounts off the event thread, skipping null JinE. It then stores sumMeney and
	 * repaints the total row's JinE cell, or the row's last cell when JinE is not a column.
	 */
	private void reflashSumJinEPanel() {
		new SwingWorker<Void, Void>() {

			BigDecimal sum = BigDecimal.ZERO;

			@Override
			protected Void doInBackground() throws Exception {
				for (ShangPingBianDongDan item : items) {
					if (item.getJinE() != null) {
						sum = sum.add(item.getJinE());
					}

				}

				return null;
			}

			@Override
			protected void done() {
				sumMeney = sum;

				List<String> colForShows = getColForShowWidthExtraCol();
				int colJinEIndex = colForShows.indexOf("JinE");
				if (colJinEIndex > -1 && colJinEIndex < colInfos.size()) {
					tableModel.fireTableCellUpdated(items.size(), colJinEIndex);
				} else {
					tableModel.fireTableCellUpdated(items.size(),
							colInfos.size() - 1);
				}

			}

		}.execute();
	}

	/**
	 * Header parameters as alternating name and value, laid out by setReportTitle.
	 */
	public abstract List<String> getParasInReportTitle();

	public void setTabPanel(JTabbedPane tabPanel) {
		this.tabPanel = tabPanel;
	}

	public JTabbedPane getTabPanel() {
		return tabPanel;
	}

	/**
	 * Column names to show; getColForShowWidthExtraCol adds to the returned list.
	 */
	protected abstract List<String> getColForShow();

	/**
	 * Fills colCanMod. Called again by RadioAction when the editing mode changes.
	 */
	protected abstract void setColCanMod();

	private JPanel createChaXunPanel() {
		chaXunPanel = new DanChaXunPanel();
		chaXunPanel.setBillBase(this);
		chaXunPanel.init();

		return chaXunPanel;
	}

	protected abstract PiaoJuLeiXing getBillType();

	/**
	 * Returning null here leaves the PeiSong import button out.
	 */
	protected PiaoJuLeiXing getPeiSongBillType() {
		return null;
	}

	protected String getPeiSongBillName() {
		return null;
	}

	protected abstract Boolean needRadioBtn();

	protected String getBillTypeName() {
		return PiaoJuLeiXing.convertToString(getBillType(), getIwd());
	}

	/**
	 * Finds the previous bill: the closest lower CangKuYeWuDanID of the same type that is not
	 * auto-created and has no ShopID or this shop's. The descending order puts the nearest one
	 * first. A new bill goes to the most recent bill instead.
	 */
	protected Integer getQuanDanPID() {
		// 新建的进出单，直接返回最后一张非自动开票的单据
		if (curBillPID == null) {
			return getLastDanPID();
		}

		String shopId = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		String whereSql = String.format(
				"    AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", shopId);

		String sql = "";
		sql += "SELECT PID\n";
		sql += "FROM CangKuYeWuDan\n";
		sql += String.format("WHERE CangKuYeWuDanLeiXing = '%s'\n",
				getBillType().toString());
		sql += String
				.format("      AND CangKuYeWuDanID < (SELECT CangKuYeWuDanID FROM CangKuYeWuDan WHERE PID = %d) AND AutoCreate <> 1\n",
						curBillPID);
		sql += whereSql;
		sql += "ORDER BY CangKuYeWuDanID DESC\n";

		return (Integer) executeSqlRetObj(sql);
	}

	/**
	 * Finds the next bill: the closest higher CangKuYeWuDanID under the same filters, with
	 * ascending order putting the nearest one first.
	 */
	protected Integer getHuoDanPID() {
		String shopId = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		String whereSql = String.format(
				"    AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", shopId);

		String sql = "";
		sql += "SELECT PID\n";
		sql += "FROM CangKuYeWuDan\n";
		sql += String.format("WHERE CangKuYeWuDanLeiXing = '%s'\n",
				getBillType().toString());
		sql += String
				.format("      AND CangKuYeWuDanID > (SELECT CangKuYeWuDanID FROM CangKuYeWuDan WHERE PID = %d) AND AutoCreate <> 1\n",
						curBillPID);
		sql += whereSql;
		sql += "ORDER BY CangKuYeWuDanID ASC\n";

		return (Integer) executeSqlRetObj(sql);
	}

	/**
	 * Finds the most recent bill of this type by PID, under the same shop and AutoCreate filters.
	 */
	protected Integer getLastDanPID() {

		String shopId = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		String whereSql = String.format(
				"    AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", shopId);

		String sql = "";
		sql += "SELECT PID\n";
		sql += "FROM CangKuYeWuDan\n";
		sql += String.format(
				"WHERE CangKuYeWuDanLeiXing = '%s' AND AutoCreate <> 1\n",
				getBillType().toString());
		sql += whereSql;
		sql += "ORDER BY PID DESC\n";

		return (Integer) executeSqlRetObj(sql);
	}

	/**
	 * Saving checks only header and items. Auditing (onlySave false) also checks the bill date
	 * against the accounting period through QiJianManager and shows its message prefixed with the
	 * DanJiLiCheng.djrq text.
	 */
	protected Boolean checkData(Boolean onlySave) {
		
		if(!onlySave) {
			
			QiJianManager jianManager = new QiJianManager();
			jianManager.setMessageSource(getMessageSource());
			jianManager.setSessionFactory(getSessionFactory());
			
			String tips = jianManager.checkTimeVai((Date)pKuaiPiaoShiJian.getValue());
			if(tips != QiJianManager.SUCCESS){
				
				tips = getMessage("DanJiLiCheng.djrq")+tips;
				JOptionPane.showMessageDialog(owner, tips);
				return false;
			}
		}

		if (!checkBillData())
			return false;

		if (!checkItemData())
			return false;

		return true;
	}

	/**
	 * The title font starts at 14 points and grows with BTHigh; the parameter font below starts at
	 * 9 points and grows with XXHigh.
	 */
	protected JRFont getTitleFont() {
		JRFont titleFont = new JRBaseFont();
		titleFont.setFontName(getMessage("font_song_ti"));
		titleFont.setBold(true);
		titleFont.setFontSize(14 + BTHigh);
		return titleFont;
	}

	protected JRFont getParaFont() {
		JRFont titleFont = new JRBaseFont();
		titleFont.setFontName(getMessage("font_song_ti"));
		titleFont.setBold(true);
		titleFont.setFontSize(9 + XXHigh);
		return titleFont;
	}

	/**
	 * Stops at the first empty required field, names it without spaces, and focuses it.
	 */
	protected Boolean checkBillData() {
		for (ParaForInputBase para : notNullParas) {
			if (null == para.getValue()) {
				String tip = getMessage("PleaseFill");
				tip += para.getLabel().getText().replaceAll(" ", "").trim();
				JOptionPane.showMessageDialog(owner, tip,
						getMessage("Error"), JOptionPane.ERROR_MESSAGE);

				para.requestFocus();
				return false;
			}
		}

		return true;
	}

	protected abstract Boolean checkItemData();

	/**
	 * Warehouse and department names of stock counts with Finished = 0; a count carries one or the
	 * other.
	 */
	public static List<Object[]> getPanDianing() {
		String sql = "";
		sql += "SELECT ck.WarehouseName \n";
		sql += "       , bm.DepartmentName \n";
		sql += "FROM PanDianDan bill\n";
		sql += "LEFT JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		sql += "LEFT JOIN Department bm ON bill.BuMen = bm.PID\n";
		sql += "WHERE bill.Finished = 0\n";

		List<Object[]> bmOrCkName = SpringContextAdapter.getInstance()
				.executeSqlRetList(sql);

		return bmOrCkName;
	}

	/**
	 * Returns the name of an open count on the given department, warehouse or pDiaoChu warehouse,
	 * or null. Rows without a warehouse name are matched by department, other rows by either
	 * warehouse. Absent arguments compare as an empty string and so match no non-empty name.
	 */
	public static String getCurPanDianCkOrBmName(Warehouse cangKu,
			Department bm, Warehouse diaoChuCangKu) {
		List<Object[]> bmOrCkName = getPanDianing();
		if (bmOrCkName == null || bmOrCkName.isEmpty())
			return null;

		String cangKuName = cangKu != null ? cangKu.getWarehouseName() : "";
		String diaoChuCangKuName = diaoChuCangKu != null ? diaoChuCangKu
				.getWarehouseName() : "";
		String buMenName = bm != null ? bm.getDepartmentName() : "";

		for (Object[] bmOrCkNameArray : bmOrCkName) {
			String panDianing = "";
			if (bmOrCkNameArray[0] == null || "".equals(bmOrCkNameArray[0])) {
				panDianing = (String) bmOrCkNameArray[1];
				if (buMenName.equals(bmOrCkNameArray[1])) {
					return panDianing;
				}
			} else {
				panDianing = (String) bmOrCkNameArray[0];
				if (diaoChuCangKuName.equals(bmOrCkNameArray[0])
						|| cangKuName.equals(bmOrCkNameArray[0])) {
					return panDianing;
				}
			}
		}

		return null;
	}

	/**
	 * Shows the ZZPD message and returns true when a matching open count exists.
	 */
	public Boolean zhenZaiPanDian(final Warehouse cangKu, final Department bm,
			final Warehouse diaoChuCangKu) {
		// 检查当前是否正在盘点某仓库或部门
		String ckOrBmName = getCurPanDianCkOrBmName(cangKu, bm, diaoChuCangKu);
		if (ckOrBmName == null)
			return false;

		String tips = getMessageSource().getMessage("CangKuYeWuDan.ZZPD",
				new String[] { ckOrBmName });
		JOptionPane.showMessageDialog(owner, tips);
		return true;
	}
	
	/**
	 * Uses the form's pCangKu, pBuMen and pDiaoChuCangKu fields.
	 */
	protected Boolean zhenZaiPanDian() {
		Warehouse cangKu = (Warehouse) pCangKu.getValue();
		Department bm = (Department) pBuMen.getValue();
		Warehouse diaoChuCangKu = (Warehouse) pDiaoChuCangKu.getValue();
		return zhenZaiPanDian(cangKu, bm, diaoChuCangKu);
	}
	
	/**
	 * 根据输入的查询栏 更新需要保存的单据信息
	 * 
	 * 如果是修改 则返回原单据，否则新建一个单据
	 * 
	 * @param bill 
	 * @return
	 */
	protected CangKuYeWuDan updateBillInfo(CangKuYeWuDan bill){
		QiJianManager jianManager = new QiJianManager();
		jianManager.setMessageSource(getMessageSource());
		jianManager.setSessionFactory(this.getSessionFactory());
		
		jianManager.getCurPeriod();
		
		// A bill without a CangKuYeWuDanID is treated as new and replaced by a fresh bean.
		boolean newBill = false;
		if (bill == null || isNull(bill.getCangKuYeWuDanID())){
			bill = new CangKuYeWuDan();
			newBill = true;
		}
		
		// Each field's value is written through SpEL; for attribute BuMen the template is
		// #{setBuMen(#para.getValue())}.
		StandardEvaluationContext ctx = new StandardEvaluationContext();
		for (ParaForInputBase p : allParas){
			ctx.setRootObject(bill);
			ctx.setVariable("para",p);
			Attr a = p.getAttr();
			String strExp = String.format("#{set%s(#para.getValue())}",a.getName());
			Expression exp = parser.parseExpression(strExp, new TemplateParserContext());
			exp.getValue(ctx);
		}
		
		// AccountPeriod is cleared on every save.
		bill.setAccountPeriod(null);
		// A new bill gets this type, WGZ status, RefFlag ZC, a generated ID, AutoCreate false, and
		// the current user as maker and GuoZhuangRen, with GuoZhuanShiJian set to now.
		if (newBill){
			bill.setCangKuYeWuDanLeiXing(getBillType());
			bill.setShiFouGuoZhang(ShiFuoGuoZhang.WGZ);
			bill.setGuoZhuanShiJian(new Date());
			bill.setGuoZhuangRen(GlobalInfo.getInstance().getUser().getStaffName());
			bill.setKuaiPiaoShiJian((Date)pKuaiPiaoShiJian.getValue());
			bill.setRefFlag(ReferFlag.ZC);
			bill.setCangKuYeWuDanID(createID());
			bill.setAutoCreate(false);
			bill.setZhiDanRen(GlobalInfo.getInstance().getUser().getStaffName());
		}

		// The order number comes from the last import or from the form, and is written on every
		// save.
		bill.setDingDanHao(getDingDanHao());

		// The subclass applies its own fields last and may return a different bean.
		bill = updateBillInfoInner(bill);
		
		return bill;
	}

	abstract protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill);
	
	abstract protected String getIdFormat();
	
	/**
	 * Generates the next ID for the bill date. getIdFormat is formatted with the yyMMdd date and 0
	 * to find the prefix up to the last '-'. The highest existing ID with that prefix, for this
	 * type and shop, is read and its trailing number incremented. A trailing 42 gives 43; 9999
	 * gives 10000, which wraps to 1; no earlier ID gives 1.
	 */
	protected String createID(){
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
		String whereSql = String.format(""
				+"    AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n"
				,shopId);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String strDate = sdf.format(pKuaiPiaoShiJian.getValue());
		
		String curIdFormat = getIdFormat();
		// getIdFormat must take the date string and then an integer, and must put a '-' right
		// before the number.
		String str = String.format(curIdFormat, strDate, 0);
		String prefix = str.substring(0, str.lastIndexOf("-")+1);
		
		String maxID = null;
		// 取同一前缀下最大的单号，序号加一，到10000后从1重新开始
		String sql ="";
		sql += "\nSELECT CangKuYeWuDanID\n";
		sql += "FROM CangKuYeWuDan\n";
		sql += String.format("WHERE CangKuYeWuDanLeiXing = '%s'\n",getBillType().toString());
		sql += String.format("         AND CangKuYeWuDanID LIKE '%s%%'\n",prefix);
		sql += whereSql;
		sql += "ORDER BY CangKuYeWuDanID DESC";
		
		maxID = (String)executeSqlRetObj(sql);
		
		Integer idx = null;
		if (maxID == null){
			idx = 1;
		}else{
			// The trailing number is the digits after the second '-' at the end of the ID.
			Pattern pt = Pattern.compile("\\w+-\\d+-(\\d+)$");
			Matcher m = pt.matcher(maxID);
			if (m.find()){
				idx = Integer.valueOf(m.group(1))+1;
				idx = idx >= 10000 ? 1:idx;
			}
		}
		
		return String.format(curIdFormat, strDate, idx);
	}

	/**
	 * Reads the current bill fresh from the database on every call; null for a new bill.
	 */
	protected CangKuYeWuDan getCurBill(){
		if (this.curBillPID == null){
			return null;
		}
		
		String whereSql = String.format(" WHERE PID = %d\n",curBillPID);
		
		return (CangKuYeWuDan)loadBean("CangKuYeWuDan",whereSql);
	}
	
	/**
	 * After auditing, copies rows whose goods have JiLingJiYong = 1 into a new auto-created BMHLD
	 * bill and passes it to the bill handler. Nothing happens when no such row exists.
	 */
	private void createHaoLiaoDan(CangKuYeWuDan bill){
		// 如果没有即领即用商品，则返回
		{
			String sql = "";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM ShangPingBianDongDan item\n";
			sql += "INNER JOIN Goods g ON item.ShangPingHao = g.GoodsID\n";
			sql += String.format("WHERE CangKuYeWuDan = %d AND g.JiLingJiYong = 1\n",bill.getPID());
			
			Integer jljyNum = null;
			jljyNum = (Integer)executeSqlRetObj(sql);
			if (jljyNum == 0){
				return ;
			}
		}
		
		// The copy keeps the source's CangKuYeWuDanID, department, people and dates, with
		// GuoZhuanShiJian 2 ms later, WGZ status and AutoCreate 1.
		String sqlCrtBill = "INSERT INTO CangKuYeWuDan\n";
		sqlCrtBill += "       (CangKuYeWuDanID\n";
		sqlCrtBill += "       ,CangKuYeWuDanLeiXing\n";
		sqlCrtBill += "       ,BuMen\n";
		sqlCrtBill += "       ,ZhiDanRen\n";
		sqlCrtBill += "       ,JinBanRen\n";
		sqlCrtBill += "       ,KuaiPiaoShiJian\n";
		sqlCrtBill += "       ,GuoZhuanShiJian\n";
		sqlCrtBill += "       ,GuoZhuangRen\n";
		sqlCrtBill += "       ,ShiFouGuoZhang\n";
		sqlCrtBill += "       ,RefFlag\n";
		sqlCrtBill += "       ,AutoCreate)\n";
		sqlCrtBill += "SELECT  CangKuYeWuDanID\n";
		sqlCrtBill += "       ,'BMHLD'\n";
		sqlCrtBill += "       ,BuMen\n";
		sqlCrtBill += "       ,ZhiDanRen\n";
		sqlCrtBill += "       ,JinBanRen\n";
		sqlCrtBill += "       ,KuaiPiaoShiJian\n";
		sqlCrtBill += "       ,DATEADD(MILLISECOND, 2, GuoZhuanShiJian) GuoZhuanShiJian\n";
		sqlCrtBill += "       ,GuoZhuangRen\n";
		sqlCrtBill += "       ,'WGZ'\n";
		sqlCrtBill += "       ,RefFlag\n";
		sqlCrtBill += "       ,1\n";
		sqlCrtBill += "FROM CangKuYeWuDan\n";
		sqlCrtBill += String.format("WHERE PID = %d\n",bill.getPID());
		
		executeUpdateSql(sqlCrtBill);
		
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
		String swhereSql = String.format(""
				+"    AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n"
				,shopId);
		
		
		// Since both bills share the ID, the descending PID order puts the newly inserted copy
		// first.
		String sqlGetPid = "\nSELECT PID\n";
		sqlGetPid += "FROM CangKuYeWuDan\n";
		sqlGetPid += String.format("WHERE CangKuYeWuDanID = '%s'\n",bill.getCangKuYeWuDanID());
		sqlGetPid += swhereSql;
		sqlGetPid += "ORDER BY PID DESC\n";
		
		Integer newBillPid = (Integer)executeSqlRetObj(sqlGetPid);
		
		// The item columns come from getAttrForCopy, and the copied rows point at the new PID.
		String strItemAttrs = getAttrForCopy("ShangPingBianDongDan");
		
		String sqlCrtItem = String.format("INSERT INTO ShangPingBianDongDan (CangKuYeWuDan, %s)\n",strItemAttrs.replace("item.", ""));
		sqlCrtItem += String.format("SELECT %d,%s\n",newBillPid,strItemAttrs);
		sqlCrtItem += "FROM ShangPingBianDongDan item\n";
		sqlCrtItem += "INNER JOIN Goods g ON item.ShangPingHao = g.GoodsID\n";
		sqlCrtItem += String.format("WHERE CangKuYeWuDan = %d AND g.JiLingJiYong = 1",bill.getPID());
		
		executeUpdateSql(sqlCrtItem);
		
		// 读取新生成的单据
		String whereSql = String.format(" where pID = %d",newBillPid);
		CangKuYeWuDan newBill = (CangKuYeWuDan)loadBean("CangKuYeWuDan",whereSql);
		
		getBillHandler().handle(newBill);
	}
	

	/**
	 * Lists the copyable columns of objName as "item.A\n       ,item.B" and so on. It skips the
	 * CangKuYeWuDan link and, per the test below, certain relation and ID attributes.
	 */
	public String getAttrForCopy(String objName){
		String strAttrs = "";
		
		Obj obj = IWD.getInstance().getObjByName(objName);
		
		for (Attr attr : obj.getAllAttrs()){
			if (attr.getName().equals("CangKuYeWuDan")){
				continue;
			}
			// Related-object attributes are skipped only when BothWay1_N; other attributes only
			// when they are idAttr.
			if (attr.getType() == Attr.AttrType.relatedObj?
					attr.getRelationType() == Attr.RelationType.BothWay1_N:
					attr.getType() == Attr.AttrType.idAttr){
				continue;
			}
			if (strAttrs.equals("")){
				strAttrs = String.format("item.%s",attr.getName());
			}else{
				strAttrs = String.format("%s\n       ,item.%s",strAttrs,attr.getName());
			}
		}
		
		return strAttrs;
	}
	
	/**
	 * Converts a quantity to the base unit. When the unit differs from the goods' JiBenDanWei, the
	 * quantity is multiplied by SmallUnitRate if the unit is XiaoDanWei, and by BigUnitRate
	 * otherwise. Example: 3 in a unit with BigUnitRate 12 gives 36. Returns [base unit, quantity].
	 */
	private Object[] getGoodsBaseUnitNum(String goodsName,String unit,BigDecimal shuLiang){
		String sql = "";
		sql += "SELECT JiBenDanWei\n ";
		sql += String.format("       , %s * CASE WHEN  XiaoDanWei = '%s' \n ",shuLiang,sqlText(unit));
		sql += "              THEN SmallUnitRate\n ";
		sql += "              ELSE BigUnitRate\n ";
		sql += "              END AS shuLiang\n ";
		sql += "FROM Goods\n ";
		sql += String.format("WHERE GoodsName = '%s' AND JiBenDanWei <> '%s' \n ",sqlText(goodsName),sqlText(unit));
		
		Object[] unitNum = null;
		unitNum = (Object[])executeSqlRetObj(sql);
		// No matching row, for example when unit already is the base unit, returns the unit and
		// quantity unchanged.
		if (unitNum == null){
			unitNum = new Object[]{unit,shuLiang};
		}
		
		return unitNum;
	}
	
	/**
	 * Doubles single quotes for SQL literals; null stays null.
	 */
	private static String sqlText(String s){
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * Sum of JiBenShuLiang over the rows with that goods name. Callers use it so stock is checked
	 * for the table's whole quantity, not just the new amount.
	 */
	private BigDecimal getExistGoodsNum(String goodsName){
		BigDecimal num = BigDecimal.ZERO;
		for (ShangPingBianDongDan dan : items){
			if (goodsName.equals(dan.getShangPingMing())){
				num = num.add(dan.getJiBenShuLiang());
			}
		}
		
		return num;
	}
	
	/**
	 * Quantity rules: for CGZBD and CGJHD with g_CaiGouLuDanShuLiangKeYuWeiFu on, any non-zero
	 * value is allowed, negatives included; otherwise the value must be above zero. Both paths
	 * reject null and anything above 99,999,999.
	 */
	private boolean checkValidate(BigDecimal shuLiang){
		boolean keYuWeiFu = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiGouLuDanShuLiangKeYuWeiFu,false);
		if ((getBillType() == PiaoJuLeiXing.CGZBD || getBillType() == PiaoJuLeiXing.CGJHD) && keYuWeiFu){
			if (shuLiang == null || shuLiang.compareTo(BigDecimal.ZERO) == 0 || shuLiang.doubleValue() > 9.9999999E7){
				String tips = getMessage("St_BillBase.slcw");
				JOptionPane.showMessageDialog(owner, tips);
				
				return false;
			}
		}else{
			// BigDecimal.compareTo returns -1, 0 or 1, so != 1 means not greater than zero.
			if (shuLiang == null || shuLiang.compareTo(BigDecimal.ZERO) != 1 || shuLiang.doubleValue() > 9.9999999E7){
				String tips = getMessage("St_BillBase.slcw");
				JOptionPane.showMessageDialog(owner, tips);
				
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Picks the location whose stock the bill draws from, by type: pCangKu, pBuMen, pDiaoChuCangKu
	 * or pDiaoChuBuMen. Other types need no stock check and pass.
	 */
	private Boolean amountEnough(String goodsName,String unit,BigDecimal shuLiang){
		Warehouse cangKu = null;
		Department buMen = null;
		switch (getBillType()){
		case CGTHD:
		case BMLYD:
		case BSD:
		case XSCKD:
			cangKu = (Warehouse)pCangKu.getValue();
			break;
		case BMTLD:
		case CGZBTHD:
		case BMXSCKD:
			buMen = (Department)pBuMen.getValue();
			break;
		case DBD:
			cangKu = (Warehouse)pDiaoChuCangKu.getValue();
			break;
		case BMDBD:
			buMen = (Department)pDiaoChuBuMen.getValue();
			break;
		default:
			return true;
		}
		
		return checkKuCun(goodsName,unit,shuLiang,cangKu,buMen);
	}
	
	
	/**
	 * Checks stock in a warehouse (ShangPingKuCunQingKuang) or a department
	 * (ShangPingBuMenQingKuang) for this shop. The requested quantity is multiplied by the unit's
	 * ratio: BigUnitRate for DaDanWei, SmallUnitRate for XiaoDanWei, else 1. With no location, it
	 * passes.
	 */
	public Boolean checkKuCun(String goodsName,String unit,BigDecimal shuLiang
			,Warehouse cangKu,Department buMen){
		
		if (cangKu == null && buMen == null){
			return true;
		}
		
		String ckOrBmName = null;
		
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
		String whereSql = String.format(""
				+"    AND (ISNULL(kcqk.ShopID,'') = '' OR kcqk.ShopID = '%s')\n"
				,shopId);
		
		String sql = "";
		if (cangKu != null){
			sql = sql + "SELECT kcqk.ShuLiang sl\n";
			sql = sql + String.format("      ,CASE WHEN ISNULL(g.DaDanWei,'') = '%s' \n",sqlText(unit));
			sql = sql + "                   THEN g.BigUnitRate\n";
			sql = sql + String.format("              WHEN ISNULL(g.XiaoDanWei,'') = '%s' \n",sqlText(unit));
			sql = sql + "                   THEN g.SmallUnitRate\n";
			sql = sql + "              ELSE 1.0 END bl\n";
			sql = sql + "FROM ShangPingKuCunQingKuang kcqk\n";
			sql = sql + "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";
			sql = sql + String.format("WHERE kcqk.CangKu = %d\n",cangKu.getPID());
			sql = sql + String.format("      AND g.GoodsName = '%s'\n",sqlText(goodsName));
			sql += whereSql;
			ckOrBmName = cangKu.getWarehouseName();
		}else{
			sql = sql + "SELECT kcqk.ShuLiang sl\n";
			sql = sql + String.format("       ,CASE WHEN ISNULL(g.DaDanWei,'') = '%s' \n",sqlText(unit));
			sql = sql + "                   THEN g.BigUnitRate\n";
			sql = sql + String.format("              WHEN ISNULL(g.XiaoDanWei,'') = '%s' \n",sqlText(unit));
			sql = sql + "                   THEN g.SmallUnitRate\n";
			sql = sql + "              ELSE 1.0 END bl\n";
			sql = sql + "FROM ShangPingBuMenQingKuang kcqk\n";
			sql = sql + "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";
			sql = sql + String.format("WHERE kcqk.BuMen = %d\n",buMen.getPID());
			sql = sql + String.format("      AND g.GoodsName = '%s'\n",sqlText(goodsName));
			sql += whereSql;
			ckOrBmName = buMen.getDepartmentName();
		}
		
		Object[] kuCunInfo = (Object[])executeSqlRetObj(sql);
		
		BigDecimal kcsl = BigDecimal.ZERO;
		BigDecimal bl = BigDecimal.ONE;
		// No stock row counts as zero stock, so any positive request then fails.
		if (kuCunInfo != null){
			kcsl = (BigDecimal)kuCunInfo[0];
			bl = (BigDecimal) kuCunInfo[1];
		}
		
		// Example: stock 20 and a request of 3 in a unit of ratio 10 give 30 > 20. The message
		// then shows the stock rounded to scale places, and false is returned.
		if (kcsl.compareTo(shuLiang.multiply(bl)) == -1){
			String strSl = kcsl.setScale(scale,BigDecimal.ROUND_HALF_EVEN).toString();
			String[] strs = new String[]{goodsName,ckOrBmName,strSl};
			String tips = getMessageSource().getMessage("St_BillBase.kcbz", strs);
			JOptionPane.showMessageDialog(owner, tips);
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Unit price for one goods ID: the contract price when enabled and found, otherwise the
	 * handler's base price for the bill's location, otherwise zero.
	 */
	private BigDecimal getGoodsPrice(String goodsID){
		if (usContractPrice()){
			BigDecimal jiaGe = getContractPrice(null,goodsID);
			if (jiaGe != null){
				return jiaGe;
			}
		}
		
		Warehouse cangKu = (Warehouse)pCangKu.getValue();
		Department bm = (Department)pBuMen.getValue();
		
		if (getBillType() == PiaoJuLeiXing.DBD){
			cangKu = (Warehouse)pDiaoChuCangKu.getValue();
		}else if (getBillType() == PiaoJuLeiXing.BMDBD){
			bm = (Department)pDiaoChuBuMen.getValue();
		}
		
		Map<String, BigDecimal> prices = getBillHandler().getBasePrice(getBillType(),String.format("'%s'",sqlText(goodsID))
				,cangKu,bm);
		BigDecimal jiaGe = prices.get(goodsID);
		if (jiaGe == null){
			jiaGe = BigDecimal.ZERO;
		}
		
		return jiaGe;
	}
	

	
	
	/**
	 * 添加商品
	 * 
	 * 根据界面录入的信息添加商品
	 * 
	 */
	protected void addGoodsFromInput() {
		// 检查单据
		if(!checkBillData()) {
			return;
		}
		
		// 获取界面信息
		String tips = null;
		// Reads name, unit, quantity, price and money from the entry row, validates the quantity,
		// converts it to the base unit, and adds what the table already holds of that goods. After
		// the stock check, pushSelectResult appends the row, which is then overwritten with the
		// entered values.
		String goodsName = (String) cbItemName.getSelectedItem();
		if (goodsName == null) {
			tips = getMessage("St_BillBase.qnxzwp");
			JOptionPane.showMessageDialog(owner,tips);
			cleanInputCompent();
			tfItemID.requestFocusInWindow();
			return;
		}
		
		String guiGe = (String) cbItemGuiGe.getSelectedItem();
		String unit = (String) cbUnit.getSelectedItem();
		BigDecimal amount = getFloatVal(tfAmount);
		// An empty or unparsable quantity reads as zero and is rejected here.
		if (amount.compareTo(BigDecimal.ZERO) == 0){
			tips = getMessage("St_BillBase.slcw");
			JOptionPane.showMessageDialog(owner, tips);
			
			tfAmount.setText("");
			tfAmount.requestFocusInWindow();
			return;
		}
		
		
		if (!checkValidate(amount)){
			return;
		}
		
		Object[] unitNum = getGoodsBaseUnitNum(goodsName, unit, amount);
		String testUnit = (String) unitNum[0];
		BigDecimal shuLiang = (BigDecimal)unitNum[1];
		// Stock is checked for the table's whole quantity of this goods: 4 already listed plus 6
		// entered means 10 must be in stock.
		shuLiang = shuLiang.add(getExistGoodsNum(goodsName));
		
		if (!amountEnough(goodsName,testUnit,shuLiang)){
			tfAmount.setText("");
			tfAmount.requestFocusInWindow();
			return;
		}
		
		BigDecimal price = getFloatVal(tfPrice);
		
		BigDecimal jinE = getFloatVal(tfMeney);
		
		// 按商品名称读取商品
		String whereSql = String.format(" where goodsName = '%s'",sqlText(goodsName));
		Goods goods = (Goods)loadBean("Goods",whereSql);
		
		// 根据商品构建部分商品信息
		List<Object> itemsTmp = new Vector<Object>();
		itemsTmp.add(goods);
		
		// pushSelectResult may add nothing; comparing sizes detects that.
		int count = items.size();
		pushSelectResult(itemsTmp);
		
		// 增加失败
		if (count == items.size()){
			cleanInputCompent();
			tfItemID.requestFocusInWindow();
			return;
		}
		
		// 将新增的商品 添加详细录入信息
		ShangPingBianDongDan item = items.get(items.size()-1);
		
		// The entered price and money replace the looked-up price, and JiBenShuLiang is derived
		// from the quantity and the goods' unit rates.
		item.setGuiGe(guiGe);
		item.setDanWei(unit);
		item.setShuLiangHe(amount);
		item.setDanJia(price);
		item.setJinE(jinE);
		setJiBenShuLiang(item,goods);
		
		// 界面显示
		tableModel.fireTableDataChanged();
		
		// 清空录入
		cleanInputCompent();
		tfItemID.requestFocusInWindow();
	}
	
	/**
	 * The spec combo is only cleared when it is in use.
	 */
	private void cleanInputCompent(){
		tfItemID.setText("");
		cbItemName.removeAllItems();
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CKDBGNRXSGG, false)){
			cbItemGuiGe.removeAllItems();
		}
		
		cbUnit.removeAllItems();
		tfAmount.setText("");
		tfPrice.setText("");
		tfMeney.setText("");
	}
	
	/**
	 * Parses through double, so "10" becomes 10.0 with scale 1; empty or invalid text gives zero.
	 */
	private BigDecimal getFloatVal(JTextField tf){
		BigDecimal val = null;
		try{
			val = BigDecimal.valueOf(Double.valueOf(tf.getText()));
		}catch (Exception e){
			val = BigDecimal.ZERO;
		}
		
		return val;
	}
	
	/*
	 *  更换日期的处理
	 */
	private boolean changDateProcess(){
		// Only a new bill with rows and unsaved changes triggers the prompt. Yes runs the save
		// checks and clicks Save, No discards the changes, and Cancel stops. Any other answer,
		// including closing the dialog, takes the save path.
		if (getCurBillPID() == null && !items.isEmpty()
				&& getDataHasChanged()){
			Integer iRet = JOptionPane.showConfirmDialog(owner,getMessage("ShiFuoBaoCun")
					,getMessage("Tips"),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
			if (iRet == JOptionPane.NO_OPTION){
				return true;
			}else if (iRet == JOptionPane.CANCEL_OPTION){
				return false;
			}else{
				if (!checkData(true)){
					return false;
				}
				btnSave.doClick();
			}
		}
		
		return true;
	}
	
	/**
	 * Rows removed since the last load. Save deletes those that have a PID, and
	 * ReflashTableWorker.done clears the list.
	 */
	protected List<ShangPingBianDongDan> itemdels = new Vector<>();;//删除item
	
	/**
	 * JiBenShuLiang = ShuLiangHe divided by the rate of the row's unit: BigUnitRate for DaDanWei,
	 * SmallUnitRate for XiaoDanWei, and 1 otherwise or when the rate is zero or null. A row
	 * without a unit is left unchanged. With getFloatVal's 10.0 and rate 3, this gives 3.3.
	 */
	private void setJiBenShuLiang(ShangPingBianDongDan dan, Goods goods){
		BigDecimal unitRate = BigDecimal.ONE;
		if(dan.getDanWei() == null){
			return;
		}
		if(dan.getDanWei().equals(goods.getDaDanWei())){
			unitRate = goods.getBigUnitRate();
		}else if (dan.getDanWei().equals(goods.getXiaoDanWei())) {
			unitRate = goods.getSmallUnitRate();
		}
		if(unitRate == null || unitRate.compareTo(BigDecimal.ZERO) == 0){
			unitRate = BigDecimal.ONE;
		}
		// This divide overload takes no scale, so the result keeps ShuLiangHe's scale: 10 ÷ 3
		// gives 3, while 10.00 ÷ 3 gives 3.33.
		dan.setJiBenShuLiang(dan.getShuLiangHe().divide(unitRate, BigDecimal.ROUND_HALF_EVEN));
	}
	
	/**
	 * Contract price for one goods, by name when given and else by ID, from contracts of the
	 * selected supplier valid on the bill date. Returns null when contract pricing is off or the
	 * supplier or date is empty.
	 */
	protected BigDecimal getContractPrice(String goodsName, String goodsID){
		if(!usContractPrice()){//不使用合同议价
			return null;
		}
		Supplier gys = (Supplier) pGongYinShuang.getValue();
		if( gys == null){
			return null;
		}
		Integer gysPid = gys.getPID();
		Date shiJian = (Date) pKuaiPiaoShiJian.getValue();
		if( shiJian == null){
			return null;
		}
		String sql = "";
		sql += "SELECT item.JiaGe\n";
		sql += "FROM St_ContractItem item\n";
		sql += "INNER JOIN St_Contract bill ON item.Contract = bill.PID\n";
		if(goodsName != null){
			sql += String.format("WHERE item.[Name] = '%s'\n",goodsName.replace("'", "''"));
		}else{
			sql += String.format("WHERE item.[ID] = '%s'\n",String.valueOf(goodsID).replace("'", "''"));
		}
		sql += String.format("      AND bill.GongYinShuang = %d\n",gysPid); 
		// Item dates override the contract's. DATEDIFF ≥ 0 on both sides means begin ≤ date ≤ end
		// by day, so both bounds are inclusive.
		sql += String.format("      AND DATEDIFF(DAY,ISNULL(item.BeginDate,bill.BeginDate), '%s') >= 0\n",sdfDate.format(shiJian)); 
		sql += String.format("      AND DATEDIFF(DAY,'%s',ISNULL(item.EndDate,bill.EndDate)) >= 0\n",sdfDate.format(shiJian)); 
		return (BigDecimal)this.executeSqlRetObj(sql);
	}
	
	/**
	 * Batch version: one query for all names or IDs. When names are given, it returns a map from
	 * item Name to price.
	 */
	private Map<String,BigDecimal> getContractPrice(String[] goodsName, String[] goodsID){
		Map<String,BigDecimal> constract = new HashMap<>();
		if(!usContractPrice()){//不使用合同议价
			return constract;
		}
		Supplier gys = (Supplier) pGongYinShuang.getValue();
		if( gys == null){
			return constract;
		}
		Integer gysPid = gys.getPID();
		Date shiJian = (Date) pKuaiPiaoShiJian.getValue();
		if( shiJian == null){
			return constract;
		}
		StringBuilder inStr = new StringBuilder();
		// Names take precedence when both arrays are given.
		String[] in = goodsName != null ? goodsName : goodsID;
		for(String str : in){
			if(inStr.length() > 0){
				inStr.append(", ");
			}
			inStr.append("'").append(String.valueOf(str).replace("'", "''")).append("'");
		}
		String sql = "";
		sql += "SELECT item.[Name], item.[ID], item.JiaGe\n";
		sql += "FROM St_ContractItem item\n";
		sql += "INNER JOIN St_Contract bill ON item.Contract = bill.PID\n";
		if(goodsName != null){
			sql += String.format("WHERE item.[Name] IN(%s)\n",inStr);
		}else{
			sql += String.format("WHERE item.[ID] IN(%s)\n",inStr);
		}
		sql += String.format("      AND bill.GongYinShuang = %d\n",gysPid); 
		sql += String.format("      AND DATEDIFF(DAY,ISNULL(item.BeginDate,bill.BeginDate), '%s') >= 0\n",sdfDate.format(shiJian)); 
		sql += String.format("      AND DATEDIFF(DAY,'%s',ISNULL(item.EndDate,bill.EndDate)) >= 0\n",sdfDate.format(shiJian)); 
		List<Object[]> ret = this.executeSqlRetList(sql);
		for(Object[] v : ret){
			if(goodsName != null){
				constract.put((String)v[0], (BigDecimal)v[2]);
			}
		}
		return constract;
	}
	
	/**
	 * Returns false here, which turns off every contract-price path; a subclass overrides it to
	 * use them.
	 */
	protected Boolean usContractPrice(){
		return false;
	}

	/**
	 * Changed only through setDataHasChanged.
	 */
	private Boolean dataHasChanged = false;//数据变化标记
	public void setDataHasChanged(Boolean dataHasChanged) {//设置数据变化标记
		// The changed state is entered only when the table has rows: Save on, query tab locked,
		// print and audit off.
		if(dataHasChanged && (!items.isEmpty())) {
			this.dataHasChanged = dataHasChanged;
			btnSave.setEnabled(true);//保存按钮可用
			tabPanel.setEnabledAt(1, false);//表单页签不可编辑
			btnPrint.setEnabled(!btnSave.isEnabled());//数据变化后不能打印
			shenHeBtn.setEnabled(!btnSave.isEnabled());//数据变化后不能审核

		}else{//数据没有变化
			// Otherwise the flag clears, Save goes off and the query tab opens. Print needs rows;
			// audit needs rows and a saved, unaudited bill; and Save comes back on for a saved
			// bill that is not audited.
			this.dataHasChanged = false;
			btnSave.setEnabled(false);//保存按钮不可用
			tabPanel.setEnabledAt(1, true);//表单页签可编辑
			btnPrint.setEnabled(!btnSave.isEnabled() && (!items.isEmpty()));//无数据不能打印
			// The bill is read from the database on each call.
			String whereSql = String.format("where pID = %d\n", curBillPID);
			CangKuYeWuDan bill = (CangKuYeWuDan) this.loadBean("CangKuYeWuDan", whereSql);
			
			shenHeBtn.setEnabled(!btnSave.isEnabled() && (!items.isEmpty()) 
					&& bill != null && bill.getShenHe() == false);//无数据和未保存的数据不能审核
			if(bill != null && bill.getShenHe() == false ){
				btnSave.setEnabled(true);
			}
		}
	}

	public Boolean getDataHasChanged() {
		return dataHasChanged;
	}
	
	/**
	 * Opens the goods picker with multiple selection; the picked goods come back through
	 * pushSelectResult. Required header fields must be filled first.
	 */
	public class ActionForAddBtn extends AbstractAction {

		public ActionForAddBtn() {
			super(getMessage("CaiGuoTuiHuoDanDlg.AddBtn"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if(!checkBillData()){
				return;
			}
			
			SelectBeanDlgBase dlg = new SelectBeanDlgBase();
			dlg.setIwd(getIwd());
			dlg.setObj(getIwd().getObjByName("Goods")); 
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());
			dlg.setSelectResultReceiver(St_BillBase.this);
			dlg.init();
			dlg.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			dlg.setVisible(true);
		}
	}
	
	public class ActionForDelBtn extends AbstractAction{

		public ActionForDelBtn() {
			super(getMessage("CaiGuoRuKuDanDlg.DelBtn"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Selected rows go to itemdels and the rest become the new list. With no selection,
			// the list is copied unchanged and nothing else happens.
			int[] selectRows = table.getSelectedRows();//选中行
			Set<Integer> rowToRmv = new HashSet<>();
			for(int i=0;i<selectRows.length;i++){
				rowToRmv.add(selectRows[i]);
			}
			List<ShangPingBianDongDan> itemTmp = new Vector<>();
			for(int i=0;i<items.size();i++){
				if(!rowToRmv.contains(i)){
					itemTmp.add(items.get(i));//增加 item
				}else{
					itemdels.add(items.get(i));//更新删除 items;
				}
			}
			items = itemTmp;
			
			if(rowToRmv.isEmpty()){
				return;//未选中删除行
			}
			tableModel.fireTableDataChanged();//一次tableData Change
			setDataHasChanged(true);//数据有变动

		}
		
	}
	
	/**
	 * Moves every row to itemdels; rows never saved have no PID and are skipped by save.
	 */
	public class ActionForClearBtn extends AbstractAction {

		public ActionForClearBtn() {
			super(getMessage("QingKong"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			for(int i=0;i<items.size();i++){
				itemdels.add(items.get(i));//更新删除 items;
			}
			items.clear();
			tableModel.fireTableDataChanged();//一次tableData Change
			setDataHasChanged(true);//数据有变动
		}
		
	}
	
	//ActionSaveBtn
	class ActionForSaveBtn extends AbstractAction {
		ActionForSaveBtn() {
			super(getMessage("CaiGuoRuKuDanDlg.SaveBtn"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Save order: reject a duplicate YuanChiDanHao, run the header and item checks, save,
			// then reload so the form shows the stored bill.
			if(repreatYuanChiDanHao()){
				return;
			}
			if(!checkData(true)){
				return;
			}
			CangKuYeWuDan bill = this.save();
			JOptionPane.showMessageDialog(owner, getMessage("SaveOk"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
			curBillPID = bill.getPID();
			reflashAttrPanel();
		}
		
		/**
		 * Returns true, after a message, when a bill with the entered YuanChiDanHao already
		 * exists; an empty value skips the check.
		 */
		private boolean repreatYuanChiDanHao() {
			if(FunctionItemBase.isNull((String)pYuanChiDanHao.getValue())){
				return false;
			}
			String sql = "SELECT COUNT(1) FROM CangKuYeWuDan WHERE YuanChiDanHao = '%s'";
			Integer count = (Integer) executeSqlRetObj(String.format(sql,
					String.valueOf(pYuanChiDanHao.getValue()).replace("'", "''")));
			if(count != null && count > 0){
				Object tips = getMessage("St_BillBase.YuanChiDanHaoRepeatTips",new String[]{(String)pYuanChiDanHao.getValue()});
				JOptionPane.showMessageDialog(owner, tips);
				return true;
			}
			return false;
		}

		/**
		 * Writes the bill from the form, deletes the removed rows and saves the bill. It then
		 * links and saves each row, sums JInEHeJi from the row amounts, and saves the bill again.
		 */
		public CangKuYeWuDan save(){
			CangKuYeWuDan bill = updateBillInfo(getCurBill());
			
			//先删除
			for(ShangPingBianDongDan item : itemdels){
				if (item.getPID() != null) {
					spring.deleteBean("ShangPingBianDongDan", item.getPID());
				}
			}
			
			saveOrUpdate(bill);
			
			//后增加
			bill.getShuanPingDans().clear();
			// Example: rows of 10.0 and 2.5 give JInEHeJi 12.5.
			bill.setJInEHeJi(BigDecimal.ZERO);
			for(ShangPingBianDongDan item : items){
				bill.getShuanPingDans().add(item);//item 关联对应单
				item.setCangKuYeWuDan(bill);//创建关联
				saveOrUpdate(item);//item保存或更新
				
				bill.setJInEHeJi(bill.getJInEHeJi().add(item.getJinE()));//总金额
			}
			saveOrUpdate(bill);//保存单据
			
			return bill;
		}
	}
	
	//ActionForPreview
	class ActionForPrintBtn extends AbstractAction {
		ActionForPrintBtn() {
			super(getMessage("CaiGuoRuKuDanDlg.PrintBtn"));
		}

		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The report is built off the event thread. The button is re-enabled when building
			// finishes, and the preview then opens modally.
			btnPrint.setEnabled(false);//禁用打印按钮
			SwingWorker<Void, Void> swingWorker = new SwingWorker<Void, Void>(){
				JasperPrint jasperPrint;
				@Override
				protected Void doInBackground() throws Exception {
					jasperPrint = getJasperPrint();
					return null;
				}
				
				@Override
				protected void done() {
					btnPrint.setEnabled(true);//还原打印按钮
					if(jasperPrint == null){
						logger.error("jasperPrint is null");
						return;
					}
					JRViewerX jr = new JRViewerX(jasperPrint);
					final JDialog jf = new XDialog(owner);
					jf.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					jf.setModal(true);
					jf.add(jr);
					jf.setPreferredSize(CommonFunc.getScreenMaxValidSize());
					jf.pack();
					jf.setLocationRelativeTo(null);
					jf.setVisible(true);
				}
			};
			swingWorker.execute();
		}

		
	
	}
	
	
	
	//检测账期是否结转
	private Boolean checkBillHasYueJie(Integer billPid){
		// Returns true, after a message, when the bill's accounting period is marked Balanced;
		// bills without a period pass.
		String sql = "\n";
		sql += "SELECT ISNULL(p.Balanced,0) Balanced\n";
		sql += "       ,p.Name\n";
		sql += "FROM CangKuYeWuDan bill\n";
		sql += "INNER JOIN St_AccountPeriod p ON bill.AccountPeriod = p.PID\n";
		sql += String.format("WHERE bill.PID = %d\n",billPid);
		Object[] v = (Object[]) executeSqlRetObj(sql);
		if(v == null){
			return false;
		}
		
		Byte balanced = (Byte) v[0];
		String name = (String)v[1];
		
		if(balanced == 1){
			String tips = getMessageSource().getMessage("KuaiJiQiJian.yjyj", new String[]{name});
			JOptionPane.showMessageDialog(owner, tips, getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
			return true;//已结转
		}
		return false;
	}
	
	//冲红
	class ActionForCH extends AbstractAction{
		ActionForCH() {
			super(getMessage("CKYWDDlgBase.btnCH"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Reversal needs the CangKuDanChongHong permission, no open stock count on the form's
			// locations, a saved bill in an open period, and a pass from validChongHongAble.
			if(!checkAuth("CangKuDanChongHong")){
				return;
			}
			
			if(zhenZaiPanDian()){
				return;//该部门当前正在盘点
			}
			
			CangKuYeWuDan bill = getCurBill();
			
			if(bill == null){
				return;
			}
			
			if(checkBillHasYueJie(bill.getPID())){
				return;
			}
			
			if(!validChongHongAble(bill)){//单据审核后已有盘点或用户取消时不冲红
				return;
			}
			
			getBillHandler().chongHong(bill);
			reflashAttrPanel();
		}
		
		
		/**
		 * Refuses when a stock count with a later ShenHeID touches the bill's department or
		 * warehouse, and otherwise asks for confirmation.
		 */
		public boolean validChongHongAble(CangKuYeWuDan bill) {
			String sql = "\n";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM CangKuYeWuDan ckd\n";
			sql += "INNER JOIN PanDianDan pdd ON ckd.CangKuYeWuDanID = pdd.PanDianDanID\n";
			sql += "WHERE ckd.ShenHeID > (SELECT ShenHeID\n";
			sql += "                      FROM CangKuYeWuDan\n";
			sql += String.format("                      WHERE PID = %d)\n",curBillPID);
			
			// With both set, a count on either one matches; a bill with neither considers every
			// later stock count.
			if(bill.getBuMen() != null && bill.getCangKu() != null){
				sql += String.format("     AND( pdd.BuMen = %d OR pdd.CangKu = %d)\n",bill.getBuMen().getPID(),bill.getCangKu().getPID());
				
			}else if(bill.getBuMen() != null){
				sql += String.format("     AND pdd.BuMen = %d\n",bill.getBuMen().getPID());
				
			}else if(bill.getCangKu() != null){
				sql += String.format("     AND pdd.CangKu = %d\n",bill.getCangKu().getPID());
			}
			
			Integer pdds = (Integer) executeSqlRetObj(sql);

			if(pdds > 0){
				String tips = getMessageSource().getMessage("CKYWDDlgBase.ypdTips", new String[]{bill.getCangKuYeWuDanID()});
				JOptionPane.showMessageDialog(owner, tips, getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			
			if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, getMessage("CKYWDDlgBase.chTips"), getMessage("Tips"), JOptionPane.YES_NO_OPTION)){
				return false;
			}
			
			return true;
		}
	}
	
	
	
	/**
	 * Audits the current bill. The action disables itself while it runs and re-enables on every
	 * early exit.
	 */
	class ShenHeAction extends AbstractAction{

		public ShenHeAction() {
			super(getMessage("InitSysBase.shenHe"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			setEnabled(false);
			// A user who holds BuNengShenHe is refused.
			if(getAuthenticator().checkTYQX(getUser().getStaffID(), "BuNengShenHe") == Authenticator.SUCCESS){
				JOptionPane.showMessageDialog(owner, getMessage("PopDlgBase.meiQuanXian"));
				setEnabled(true);//再次可用
				return;
			}
			
			if(zhenZaiPanDian()){
				setEnabled(true);//再次可用
				return;//该部门当前正在盘点
			}
			
			if(!checkData(false)){
				setEnabled(true);//再次可用
				return;
			}
			
			
			//判断实物库存是否足够
			if(!amountEnough()){
				setEnabled(true);//再次可用
				return;
			}
			
			
			String tips = getMessageSource().getMessage("St_BillBase.shenTips", new String[]{getCurBill().getCangKuYeWuDanID()});
			if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"), JOptionPane.YES_NO_OPTION)){
				setEnabled(true);//再次可用
				return;
			}
			
			// The bill is saved from the form before the handler runs. When the handler fails, the
			// saved bill is deleted and the form becomes a new bill.
			CangKuYeWuDan bill = updateBillInfo(getCurBill());//更新单据信息
			saveOrUpdate(bill);//保存单据
			if(!getBillHandler().handle(bill)){
				logger.error("审核过程异常，删除单据");
				SpringContextAdapter.getInstance().deleteBean(bill);
				setCurBillPID(null);
				JOptionPane.showMessageDialog(owner, getMessage("save.fail"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				setEnabled(true);
				return;
			}
			
			// BMLYD and CGZBD bills may also produce a BMHLD bill.
			if(getBillType() == PiaoJuLeiXing.BMLYD || getBillType() == PiaoJuLeiXing.CGZBD){//必要时生成耗料单
				createHaoLiaoDan(bill);
			}
			
			// The order named by DingDanHao is marked Used = 1.
			if(!FunctionItemBase.isNull(bill.getDingDanHao())){
				String sql = "UPDATE CangKuYeWuDan SET Used=1\n";
				sql += String.format("    WHERE CangKuYeWuDanID='%s'", String.valueOf(bill.getDingDanHao()).replace("'", "''"));
				executeUpdateSql(sql);
			}
			reflashAttrPanel();
		}

		private boolean amountEnough() {
			for(int rowIndex=0;rowIndex<items.size();rowIndex++){
				ShangPingBianDongDan item = items.get(rowIndex);
				Object[] unitNum = getGoodsBaseUnitNum(item.getShangPingMing(), item.getDanWei(), item.getShuLiangHe());
				String unit = (String) unitNum[0];
				BigDecimal shuLiang = (BigDecimal) unitNum[1];//转成基本单位的数量
				shuLiang = getExistGoodsNum(item.getShangPingMing());
				if(!St_BillBase.this.amountEnough(item.getShangPingMing(), unit, shuLiang)){
					return false;
				}
			}
			return true;
		}
		
	}
	/**
	 * Deletes the current bill after confirmation; posted (YGZ) bills are refused with a message.
	 */
	class ActionForSD extends AbstractAction
	{
		ActionForSD()
		{
			super(getMessage("CKYWDDlgBase.btnSD"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			CangKuYeWuDan bill = getCurBill();
			if (bill == null)
				return;
			if (ShiFuoGuoZhang.YGZ == bill.getShiFouGuoZhang())
			{
				String tips = getMessageSource().getMessage(
						"CKYWDDlgBase.yshTips",
						new String[] {bill.getCangKuYeWuDanID()});
				JOptionPane.showMessageDialog(owner, tips, getMessage("Tips"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Any answer other than yes, or closing the dialog, cancels the delete.
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner,
					getMessage("CKYWDDlgBase.sdTips"), getMessage("Tips"),
					JOptionPane.YES_NO_OPTION))
				return;
			deleteBean("CangKuYeWuDan", bill.getPID());
			reflashAttrPanel();
		}
	}

	/**
	 * Undoes the audit through the bill handler's chongHong after the same checks as a reversal.
	 * It then detaches the form from the bill, keeping the rows: no PID, no order number, rows
	 * unlinked, and fields and buttons enabled as for a new bill.
	 */
	class ReShenHeAction extends AbstractAction
	{
		public ReShenHeAction()
		{
			super(getMessage("InitSysBase.reshenHe"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			CangKuYeWuDan bill = getCurBill();
			if (bill == null)
				return;
			ActionForCH chongHongAction = (ActionForCH) btnCH.getAction();
			if (!chongHongAction.validChongHongAble(bill))
				return;
			if (!getBillHandler().chongHong(bill))
				return;
			
			labShenHe.setText("");
			setCurBillPID(null);
			setDingDanHao(null);
			for (ShangPingBianDongDan item : items)
			{
				item.setCangKuYeWuDan(null);
			}
			// 开启所有参照控件
			for (ParaForInputBase p : allParas)
			{
				p.setEnabled(true);
			}
			setEmptyBillBtnUI();
			String tips = getMessageSource().getMessage(
					"InitSysBase.tipsFanShenHeSuccess");
			JOptionPane.showMessageDialog(owner, tips, getMessage("Tips"),
					JOptionPane.INFORMATION_MESSAGE);
		}

		/**
		 * Same button states as a new bill in ReflashAttrWorker, plus the DanJia and JinE radio
		 * buttons when a subclass created them.
		 */
		private void setEmptyBillBtnUI()
		{
			btnSetDingDan.setEnabled(true);
			btnImport.setEnabled(true);
			if (btnPeiSongImport != null)
				btnPeiSongImport.setEnabled(true);
			btnCH.setEnabled(false);
			reShenHeBtn.setEnabled(btnCH.isEnabled());
			btnSD.setEnabled(true);
			btnSave.setEnabled(false);
			// 开启商品信息编辑
			tabPanel.setEnabledAt(1, true);
			btnAdd.setEnabled(true);
			btnDel.setEnabled(true);
			btnClear.setEnabled(true);
			if (radioDanJia != null)
			{
				radioDanJia.setEnabled(true);
				radioJinE.setEnabled(true);
			}
			btnPrint.setEnabled(false);
			// 是否审核
			shenHeBtn.setEnabled(false);
			table.setEnabled(true);
			chonHongLabel.setVisible(false);
		}
	}

	/**
	 * Imports the rows of a PeiSong bill picked in PeiSongBillImportDlg, then fills the header
	 * from it.
	 */
	class ActionForPeiSongImport extends AbstractAction
	{
		PeiSongBillImportDlg peiSongBillImportDlg;

		ActionForPeiSongImport()
		{
			super(getPeiSongBillName());
		}

		/**
		 * Picks the warehouse among shop-less ones and those of the configured ShopID. The first
		 * row flagged MoRen 1 wins, otherwise the first row returned, and null when the query
		 * yields no rows.
		 */
		private Integer getDefCkPid()
		{
			String sql = "";
			sql += "SELECT PID \n";
			sql += "       ,MoRen \n";
			sql += "FROM Warehouse \n";
			sql += "WHERE ISNULL(ShopID,'') = ''  \n";
			sql += "      OR ShopID IN (SELECT StrVal  \n";
			sql += "                    FROM QuanJuCanShu WHERE [Name]='ShopID')  \n";
			List<Object[]> data = executeSqlRetList(sql);
			Integer firstPid = null;
			for (Object v[] : data)
			{
				Integer pid = (Integer) v[0];
				Byte def = (Byte) v[1];
				if (firstPid == null)
				{
					firstPid = pid;
				}
				// 1 is 默认
				if (def != null && def == 1)
				{
					return pid;
				}
			}
			return firstPid;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The dialog is created once and reused; its types and list are refreshed on each use.
			if (peiSongBillImportDlg == null)
			{
				peiSongBillImportDlg = new PeiSongBillImportDlg(owner);
				peiSongBillImportDlg.setSt_BillBase(St_BillBase.this);
				peiSongBillImportDlg.init();
			}
			peiSongBillImportDlg.setBillType(getBillType());
			peiSongBillImportDlg.setPeiSongBillType(getPeiSongBillType());
			peiSongBillImportDlg.reflash();
			peiSongBillImportDlg.setVisible(true);

			// The modal setVisible returns after the dialog closes; a null PID means nothing was
			// picked.
			Integer billPid = peiSongBillImportDlg.getBillPid();
			if (billPid == null)
				return;

			String sql;
			sql = String.format("WHERE CangKuYeWuDan = %d\n", billPid);
			// Row PIDs are cleared so saving stores the rows as new rows of this bill.
			items = loadBeans("ShangPingBianDongDan", sql);
			// 清除关联
			for (ShangPingBianDongDan item : items)
			{
				item.setPID(null);
			}
			tableModel.fireTableDataChanged();
			table.updateUI();
			// set 抬头数据
			// 供应商，仓库,部门
			sql = "SELECT GongYinShuang,CangKu,BuMen,PeiSongRuKuCang,PeiSongChuKuCang,CangKuYeWuDanID FROM CangKuYeWuDan \n";
			sql += String.format("WHERE PID = %d\n", billPid);
			Object[] v;
			v = (Object[]) executeSqlRetObj(sql);
			if (v == null)
				return;
			Integer gysPId = (Integer) v[0];
			// The warehouse is not copied from the source; getDefCkPid picks one for this shop.
			Integer ckPID = getDefCkPid();
			Integer bmPID = (Integer) v[2];
			Integer psrkcPID = (Integer) v[3];
			Integer psckcPID = (Integer) v[4];
			String ckywdId = (String) v[5];
			// 把导入的配送单的单号作为目标配送单的单号.
			setDingDanHao(ckywdId);
			if (gysPId != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", gysPId);
				Supplier gys = (Supplier) loadBean("Supplier", whereSql);
				pGongYinShuang.setValue(gys);
			}
			if (ckPID != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", ckPID);
				Warehouse ck = (Warehouse) loadBean("Warehouse", whereSql);
				pCangKu.setValue(ck);
			}
			if (bmPID != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", bmPID);
				Department bm = (Department) loadBean("Department", whereSql);
				pBuMen.setValue(bm);
			}
			// PSTHD and PSTHRKD swap the source's PeiSongRuKuCang and PeiSongChuKuCang; other
			// types copy them as they are.
			switch (getBillType())
			{
				case PSTHD:
				case PSTHRKD:
					if (psrkcPID != null)
					{
						// 退货单直接交换仓库.
						String whereSql = String.format("WHERE PID = %d\n",
								psrkcPID);
						RC_ZuZhiJiGou psrkc = (RC_ZuZhiJiGou) loadBean(
								"RC_ZuZhiJiGou", whereSql);
						pPeiSongChuKuCang.setValue(psrkc);
					}
					if (psckcPID != null)
					{
						// 退货单直接交换仓库.
						String whereSql = String.format("WHERE PID = %d\n",
								psckcPID);
						RC_ZuZhiJiGou psckc = (RC_ZuZhiJiGou) loadBean(
								"RC_ZuZhiJiGou", whereSql);
						pPeiSongRuKuCang.setValue(psckc);
					}
					break;
				default:
					if (psrkcPID != null)
					{
						String whereSql = String.format("WHERE PID = %d\n",
								psrkcPID);
						RC_ZuZhiJiGou psrkc = (RC_ZuZhiJiGou) loadBean(
								"RC_ZuZhiJiGou", whereSql);
						pPeiSongRuKuCang.setValue(psrkc);
					}
					if (psckcPID != null)
					{
						String whereSql = String.format("WHERE PID = %d\n",
								psckcPID);
						RC_ZuZhiJiGou psckc = (RC_ZuZhiJiGou) loadBean(
								"RC_ZuZhiJiGou", whereSql);
						pPeiSongChuKuCang.setValue(psckc);
					}
					break;
			}
		}
	}

	/**
	 * Copies the rows of any bill picked in BillImportDlg. Header fields are copied only when that
	 * bill has this form's type.
	 */
	protected class ActionForImport extends AbstractAction
	{
		BillImportDlg billImportDlg;

		protected ActionForImport()
		{
			super(getMessage("CKYWDDlgBase.btnImport"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (billImportDlg == null)
			{
				billImportDlg = new BillImportDlg(owner);
				billImportDlg.setSt_BillBase(St_BillBase.this);
				billImportDlg.init();
			}
			billImportDlg.setBillType(getBillType());
			billImportDlg.reflash();
			billImportDlg.setVisible(true);

			Integer billPid = billImportDlg.getBillPid();
			if (billPid == null)
				return;

			String sql;
			sql = "SELECT GongYinShuang,CangKu,BuMen,PeiSongRuKuCang,PeiSongChuKuCang,CangKuYeWuDanLeiXing FROM CangKuYeWuDan \n";
			sql += String.format("WHERE PID = %d\n", billPid);
			Object[] v;
			v = (Object[]) executeSqlRetObj(sql);
			if (v == null)
				return;
			PiaoJuLeiXing billType;
			// WPJGD bills load their rows through WuPingJiaGong.loadItems; others load them by
			// their CangKuYeWuDan link.
			billType = PiaoJuLeiXing.valueOf((String) v[5]);
			switch (billType)
			{
				case WPJGD:
					items = WuPingJiaGong.loadItems(billPid);
					break;
				default:
					sql = String.format("WHERE CangKuYeWuDan = %d\n", billPid);
					items = loadBeans("ShangPingBianDongDan", sql);
					break;
			}
			// 清除关联
			for (ShangPingBianDongDan item : items)
			{
				// Clearing PID makes the rows new rows of this bill.
				item.setPID(null);
				// 如果是保留了商品变动单作为源单的外键，需要还原此内部外键值
				item.setPIDTmp(null);
			}
			tableModel.fireTableDataChanged();
			table.updateUI();

			if (billType != getBillType())
				return;
			// 供应商，仓库,部门
			Integer gysPId = (Integer) v[0];
			Integer ckPID = (Integer) v[1];
			Integer bmPID = (Integer) v[2];
			Integer psrkcPID = (Integer) v[3];
			Integer psckcPID = (Integer) v[4];
			if (gysPId != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", gysPId);
				Supplier gys = (Supplier) loadBean("Supplier", whereSql);
				pGongYinShuang.setValue(gys);
			}
			if (ckPID != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", ckPID);
				Warehouse ck = (Warehouse) loadBean("Warehouse", whereSql);
				pCangKu.setValue(ck);
			}
			if (bmPID != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", bmPID);
				Department bm = (Department) loadBean("Department", whereSql);
				pBuMen.setValue(bm);
			}
			if (psrkcPID != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", psrkcPID);
				RC_ZuZhiJiGou psrkc = (RC_ZuZhiJiGou) loadBean(
						"RC_ZuZhiJiGou", whereSql);
				pPeiSongRuKuCang.setValue(psrkc);
			}
			if (psckcPID != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", psckcPID);
				RC_ZuZhiJiGou psckc = (RC_ZuZhiJiGou) loadBean(
						"RC_ZuZhiJiGou", whereSql);
				pPeiSongChuKuCang.setValue(psckc);
			}
		}

	}

	/**
	 * Item table: read-only cells get a gray background, editable cells and the total row white,
	 * and DanWei cells a unit combo.
	 */
	protected class TableForDoods extends CommonTable
	{
		public TableForDoods()
		{

		}

		public TableForDoods(AbstractTableModel model)
		{
			super(model);
		}

		@Override
		public TableCellRenderer getCellRenderer(int row, int column)
		{
			TableCellRenderer superRender = super.getCellRenderer(row, column);
			if (!(superRender instanceof DefaultTableCellRenderer))
				return superRender;
			DefaultTableCellRenderer defRender;
			defRender = (DefaultTableCellRenderer) superRender;
			// The default renderer is one shared component, so its background must be set on every
			// call.
			if (row >= items.size())
			{
				defRender.setBackground(Color.WHITE);
			} else if (isCellEditable(row, column))
			{
				defRender.setBackground(Color.WHITE);
			} else
			{
				defRender.setBackground(Color.LIGHT_GRAY);
			}
			return defRender;
		}

		@Override
		public void changeSelection(int rowIndex, int columnIndex,
				boolean toggle, boolean extend)
		{
			super.changeSelection(rowIndex, columnIndex, toggle, extend);
			// Selecting a cell starts editing it right away.
			this.editCellAt(rowIndex, columnIndex, null);
		}

		/**
		 * 单位列使用该商品可用单位的下拉框编辑。
		 */
		@Override
		public TableCellEditor getCellEditor(int row, int column)
		{
			// For DanWei cells, lists the goods' JiBenDanWei, DaDanWei and XiaoDanWei, skipping
			// empty ones. The total row and other columns use the normal editor.
			if (row >= items.size())
				return super.getCellEditor(row, column);
			Attr attr = colIdxToAttr.get(column);
			if (!attr.getName().equals("DanWei"))
				return super.getCellEditor(row, column);
			ShangPingBianDongDan item = items.get(row);
			String goodsId = item.getShangPingHao();
			String sql = "";
			sql += "SELECT JiBenDanWei\n";
			sql += "       ,DaDanWei\n";
			sql += "       ,XiaoDanWei\n";
			sql += "FROM Goods\n";
			sql += String.format("WHERE GoodsID = '%s'\n",
					goodsId == null ? null : goodsId.replace("'", "''"));
			Object[] v;
			v = (Object[]) executeSqlRetObj(sql);
			List<String> dws;
			dws = new Vector<String>();
			dws.add((String) v[0]);
			dws.add((String) v[1]);
			dws.add((String) v[2]);
			JComboBox units;
			units = new JComboBox();
			for (String dw : dws)
			{
				if (dw == null || dw.equals(""))
					continue;
				units.addItem(dw);
			}
			return new DefaultCellEditor(units);
		}
	}

	/**
	 * Reapplies setColCanMod after a radio button change, then refreshes the table and reloads the
	 * header.
	 */
	private class RadioAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			setColCanMod();
			tableModel.fireTableDataChanged();
			reflashAttrPanel();
		}
	}
	protected JRadioButton radioJinE;
	protected JRadioButton radioDanJia;

    protected class TableModelForDoods extends AbstractTableModel {

        /**
         * Every data refresh recomputes the total and marks the form changed, so code that reloads
         * saved rows must reset the flag afterwards.
         */
        @Override
        public void fireTableDataChanged() {
            super.fireTableDataChanged();
            reflashSumJinEPanel();
            setDataHasChanged(true);
        }

        public int getColumnCount() {
            return colInfos.size();
        }

        public Class<?> getColumnClass(int columnIndex) {
            Attr attr = colInfos.get(columnIndex);
            switch(attr.getDataType()) {
            case BLOB:
                return Object.class;
            case BOOLEAN:
                return Boolean.class;
            case DATE:
                return Date.class;
            case DOUBLE:
                return BigDecimal.class;
            case ENUM:
                return String.class;
            case ID:
                return String.class;
            case INPUT_ENUM:
                return String.class;
            case INT:
                return Integer.class;
            case IP:
                return String.class;
            case PWD:
                return String.class;
            case STRING:
                return String.class;
            case TEXT:
                return String.class;
            default:
                return String.class;
            }
        }

        public String getColumnName(int column) {
            Attr attr = colInfos.get(column);
            return attr.getDspName();
        }

        public int getRowCount() {
            // One row more than items, for the total.
            return items.size()+1;
        }

        public Object getValueAt(int row, int col) {
            // Column 0 holds the row number for item rows and the HeJi label on the total row. The
            // total row's JinE cell shows sumMeney, and its other cells are empty.
            if (col == 0 && row < items.size()) {
                return row+1;
            }

            Attr attr = colIdxToAttr.get(col);
            if (row >= items.size()) {
                if (col == 0) {
                    return getMessage("HeJi");
                }
                if (attr.getName().equals("JinE")) {
                    return sumMeney;
                }
                return null;
            }

            ShangPingBianDongDan item = items.get(row);
            return getValue(item, attr);
        }

        /**
         * Applies an edit to an item row: checks first, then set<Name>(value) through SpEL, then
         * recomputes the dependent fields, then refreshes the table.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (aValue == null) {
                return;
            }
            if (rowIndex >= items.size()) {
                return;
            }
            ShangPingBianDongDan item = items.get(rowIndex);
            Attr   attr = colIdxToAttr.get(columnIndex);

            // Picking the unit already set does nothing.
            if (attr.getName().equals("DanWei")) {
                if(item.getDanWei().equals(aValue)) {
                    return;
                }
            }
            else if(attr.getName().equals("ShuLiangHe")) {
                if(!checkValidate((BigDecimal)aValue)){
                    return;
                }
                // Stock is checked against the table's whole quantity of this goods.
                Object[] unitNum = getGoodsBaseUnitNum(item.getShangPingMing(),item.getDanWei(),(BigDecimal)aValue);

                String unit = (String) unitNum[0];
                BigDecimal shuliang = (BigDecimal) unitNum[1];

                //若为编辑信息,这将自己需要修改的去掉
                BigDecimal oldShuliang = item.getJiBenShuLiang();
                // The row's own JiBenShuLiang is zeroed while the rows are summed, so the new
                // value replaces it instead of being counted twice. Example: rows of 5 and 3 of
                // the same goods and a new value of 7 check 7 + 3 = 10.
                item.setJiBenShuLiang(BigDecimal.ZERO);
                shuliang = shuliang.add(getExistGoodsNum(item.getShangPingMing()));
                item.setJiBenShuLiang(oldShuliang);

                if(!amountEnough(item.getShangPingMing(),unit,shuliang)){
                    return ;
                }

            }
            else if(attr.getName().equals("DanJia")) {
                // With contract pricing, a goods that has a contract price may only be repriced by
                // a user with CaiGaoDingJia. The permission is looked up once and cached.
                if(usContractPrice()) {
                    BigDecimal htj = getContractPrice(null, item.getShangPingHao());
                    if(isHashCaiGaoDingJiaAuth == null) {
                        String userId = getUser().getStaffID();
                        isHashCaiGaoDingJiaAuth = (getAuthenticator().checkTYQX(userId, "CaiGaoDingJia") == Authenticator.SUCCESS);
                    }
                    if(htj != null && !isHashCaiGaoDingJiaAuth) {
                        JOptionPane.showMessageDialog(owner, getMessage("St_BillBase.htj"));
                        return;
                    }
                }
            }
            StandardEvaluationContext ctx = new StandardEvaluationContext();
            ctx.setRootObject(item);
            ctx.setVariable("val", aValue);
            String strExp = String.format("#{set%s(#val)}", attr.getName());
            Expression exp = parser.parseExpression(strExp, new TemplateParserContext());
            exp.getValue(ctx);

            String goodsIdLiteral = item.getShangPingHao() == null ? null : item.getShangPingHao().replace("'", "''");
            String whereSql = String.format(" where goodsID = '%s'", goodsIdLiteral);
            Goods goods = (Goods)loadBean("Goods", whereSql);
            if (goods == null) {
                logger.error(String.format("There is not any goods which's id is [%s]", item.getShangPingHao()));
                return;
            }

            String attrName = attr.getName();
            // A new unit resets the price to the base price times that unit's rate and zeroes
            // quantity and amount. Example: base price 2 and BigUnitRate 12 give DanJia 24.
            if(attrName.equals("DanWei")) {
                BigDecimal jiaGe = getGoodsPrice(goods.getGoodsID());
                item.setJiBenDanJia(jiaGe);
                if(goods.getJiBenDanWei().equals(aValue)) {
                    item.setDanJia(jiaGe);
                }
                else if(goods.getXiaoDanWei() != null && goods.getXiaoDanWei().equals(aValue)) {
                    item.setDanJia(jiaGe.multiply(goods.getSmallUnitRate()));
                }
                else if(goods.getDaDanWei() != null && goods.getDaDanWei().equals(aValue)) {
                    item.setDanJia(jiaGe.multiply(goods.getBigUnitRate()));
                }

                item.setShuLiangHe(BigDecimal.ZERO);
                item.setJiBenShuLiang(BigDecimal.ZERO);
                item.setJinE(BigDecimal.ZERO);
            }
            else if(attrName.equals("ShuLiangHe")){
                // A new quantity sets JinE = quantity × price, and DanJia is then recomputed from
                // them.
                BigDecimal sl = (BigDecimal)aValue;
                item.setShuLiangHe(sl);

                setJiBenShuLiang(item, goods);

                item.setJinE(item.getShuLiangHe().multiply(item.getDanJia()));
                item.setDanJia(item.getJinE().divide(item.getShuLiangHe(), BigDecimal.ROUND_HALF_EVEN));
            }
            else if(attrName.equals("DanJia")) {					
                item.setDanJia((BigDecimal)aValue);
                // A new price sets JinE = quantity × price.
                item.setJinE(item.getShuLiangHe().multiply(item.getDanJia()));
            }
            else if(attrName.equals("JinE")) {
                // A new amount with quantity zero and a non-zero price sets quantity = amount /
                // price at scale places: 10 / 2.5 = 4.0000. Otherwise the price becomes amount /
                // quantity.
                item.setJinE((BigDecimal)aValue);	
                Boolean flag = false;
                if(item.getShuLiangHe().compareTo(BigDecimal.ZERO) == 0)		
                    flag = true;
                if(flag) {
                    if(item.getDanJia().compareTo(BigDecimal.ZERO) != 0) {
                        item.setShuLiangHe(item.getJinE().divide(item.getDanJia(), scale, BigDecimal.ROUND_HALF_EVEN));
                    }
                }
                else {
                    item.setDanJia(item.getJinE().divide(item.getShuLiangHe(), BigDecimal.ROUND_HALF_EVEN));			
                }
            }

            fireTableDataChanged();
        }

        /**
         * Only item cells of editable columns and the Comment column can be edited; the total row
         * never.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (rowIndex >= items.size() || rowIndex < 0 || columnIndex < 0) {
                return false;
            }
            Attr attr = colIdxToAttr.get(columnIndex);
            return colCanMod.contains(attr.getName()) || attr.getName().equals("Comment");
        }

        /**
         * Reads get<Name>() from the row through SpEL.
         */
        public Object getValue(Object rootObj, Attr attr) {
            StandardEvaluationContext ctx = new StandardEvaluationContext();
            ctx.setRootObject(rootObj);
            String strExp = String.format("#{get%s()}", attr.getName());
            Expression exp = parser.parseExpression(strExp, new TemplateParserContext());
            return exp.getValue(ctx);
        }
    }

    /**
     * Null until first checked in setValueAt; then it holds whether the user has CaiGaoDingJia.
     */
    private Boolean isHashCaiGaoDingJiaAuth = null;

    /**
     * Order number linked to the bill. Import sets it, a new bill clears it, and updateBillInfo
     * writes it.
     */
    private String   dingDanHao;

    /**
     * Returns true when the user holds authKeyName; otherwise shows the no-permission message and
     * returns false.
     */
    private boolean checkAuth(String authKeyName) {
        if (getAuthenticator().checkTYQX(getUser().getStaffID(), authKeyName) != Authenticator.SUCCESS) {
            JOptionPane.showMessageDialog(owner, getMessage("PopDlgBase.meiQuanXian"));
            return false;
        }
        return true;
    }

    /**
     * Goods search document. Each insertion searches with the text it would produce, refills the
     * name combo and opens its popup, and only then stores the text.
     */
    private class DocForItemID extends PlainDocument {

        public void insertString(int offset, String  s, AttributeSet  attributes) throws BadLocationException  {
            String str = getText(0,getLength());
            String strNew = str.substring(0,offset) + s + str.substring(offset,getLength());

            // The keystroke is dropped while a required header field is empty, and also when the
            // query returns null.
            if(!checkBillData()) {
                return;
            }

            //转义单引号
            String itemId = strNew.replace("'", "''");
            if(itemId.equals("")) {
                return;
            }

            // Finds up to six goods whose YinCan and TingYong are 0 or null and that match the
            // text: ID starting with it, HphoneticCode or name containing it, or TiaoMa equal to
            // it. Shortest names come first.
            String sql = "";
            sql += "SELECT TOP 6 GoodsName\n";
            sql += "FROM Goods\n";
            sql += "WHERE (ISNULL(YinCan, 0) = 0 AND ISNULL(TingYong, 0) = 0)\n";
            sql += String.format("      AND (GoodsID LIKE '%s%%' \n", itemId);
            sql += String.format("      OR HphoneticCode LIKE '%%%s%%' \n", itemId);
            sql += String.format("      OR TiaoMa = '%s' \n", itemId);
            sql += String.format("      OR GoodsName LIKE '%%%s%%') \n", itemId);
            sql += "ORDER BY LEN(GoodsName) ASC\n";

            List<String> goodsNames = (List<String>)executeSqlRetList(sql);
            if(goodsNames == null) {
                return;
            }
            cbItemName.removeAllItems();
            for (String itemName : goodsNames) {
                cbItemName.addItem(itemName);
            }
            cbItemName.showPopup();

            super.insertString(offset, s, attributes);
        }
    }

    /**
     * Choosing a name loads its specs.
     */
    private class ItemListenerForItemName implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            if(e.getStateChange() == ItemEvent.DESELECTED) {
                return; //取消选中, 忽略
            }

            String goodsName = (String) cbItemName.getSelectedItem();
            if(FunctionItemBase.isNull(goodsName)) {
                return;
            }

            addGuiGeItems(goodsName);
        }

        /**
         * Lists the non-empty Sdandard values of goods with that name. With none, units load
         * directly; otherwise choosing a spec loads them.
         */
        private void addGuiGeItems(String goodsName) {
            if(cbItemGuiGe == null) {
                return;
            }
            String sql = "";
            sql += "SELECT Sdandard\n";
            sql += "FROM Goods\n";
            sql += String.format("WHERE GoodsName = '%s' AND ISNULL(Sdandard,'') <> ''", goodsName.replace("'", "''"));

            List<String> gg = (List<String>)executeSqlRetList(sql);
            cbItemGuiGe.removeAllItems();

            for(String v : gg) {
                String strGg = v;
                cbItemGuiGe.addItem(strGg);
            }
            if(gg.isEmpty()) {
                upgUnit();
            }
        }
    }

    /**
     * Fills the unit combo with the goods' JiBenDanWei, XiaoDanWei and DaDanWei in that order,
     * skipping empty ones, and selects the first. With contract pricing, a contract price found is
     * entered with 2 decimals and the price field is locked.
     */
    private void upgUnit() {
        String goodsName = (String) cbItemName.getSelectedItem();
        if(isNull(goodsName)) {
            return;
        }

        String sql = "";
        sql += "SELECT JiBenDanWei\n";
        sql += "       ,XiaoDanWei\n";
        sql += "       ,DaDanWei\n";
        sql += "FROM Goods\n";
        sql += String.format("WHERE GoodsName = '%s'\n", goodsName.replace("'", "''"));

        Object[] unitInfo = (Object[])executeSqlRetObj(sql);
        if(unitInfo == null) {
            return;
        }

        cbUnit.removeAllItems();
        for(Object u : unitInfo) {
            String strUnit = (String) u;
            if(!isNull(strUnit)) {
                cbUnit.addItem(strUnit);
            }
        }
        if(cbUnit.getItemCount() != 0){
            cbUnit.setSelectedIndex(0);
        }

        if(!usContractPrice()) {
            return;
        }

        // The field is unlocked first, so a goods without a contract price stays editable.
        tfPrice.setEditable(true);
        BigDecimal jiaGe = getContractPrice(goodsName, null);
        if(jiaGe == null) {
            return;
        }
        tfPrice.setText(jiaGe.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
        tfPrice.setEditable(false);
    }

    /**
     * Selecting a unit sets the entry price to the base price times that unit's rate: base 2.5 and
     * BigUnitRate 12 give 30.0000 with scale 4. A rate missing in Goods counts as 1.
     */
    private class ItemListenerForUnit implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            if(e.getStateChange() == ItemEvent.DESELECTED) {
                return; //取消选中, 忽略
            }

            String unitName = (String) cbUnit.getSelectedItem();
            String goodsName = (String) cbItemName.getSelectedItem();
            if(FunctionItemBase.isNull(unitName) || FunctionItemBase.isNull(goodsName)) {
                return;
            }

            String sql = "";
            sql += "SELECT JiBenDanWei\n";
            sql += "       ,XiaoDanWei\n";
            sql += "       ,SmallUnitRate\n";
            sql += "       ,DaDanWei\n";
            sql += "       ,BigUnitRate\n";
            sql += "       ,GoodsID\n";
            sql += "FROM Goods\n";
            sql += String.format("WHERE GoodsName = '%s'\n", goodsName.replace("'", "''"));

            Object[] goodsInfo = (Object[])executeSqlRetObj(sql);
            if(goodsInfo == null) {
                return;
            }

            String baseUnit = (String) goodsInfo[0];
            String smallUnit = (String) goodsInfo[1];
            BigDecimal smallRate = (BigDecimal) goodsInfo[2];
            String bigUnit = (String) goodsInfo[3];
            BigDecimal bigRate = (BigDecimal) goodsInfo[4];
            String goodsID = (String) goodsInfo[5];
            if(smallRate == null) {
                smallRate = BigDecimal.ONE;
            }
            if(bigRate == null) {
                bigRate = BigDecimal.ONE;
            }

            BigDecimal rate = BigDecimal.ONE;
            if(unitName.equals(smallUnit)) {
                rate = smallRate;
            }
            else if(unitName.equals(bigUnit)) {
                rate = bigRate;
            }
            BigDecimal basePrice = getGoodsPrice(goodsID);
            tfPrice.setText(basePrice.multiply(rate).setScale(scale,BigDecimal.ROUND_HALF_EVEN).toString());
        }
    }

    /**
     * On any quantity change: with price editable, money = quantity × price; with only money
     * editable, price = money / quantity, or 0.00 for zero quantity; with neither, money =
     * quantity × price.
     */
    private class DocListenerForAmount implements DocumentListener {

        @Override
        public void changedUpdate(DocumentEvent e) {
            update();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            update();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            update();
        }

        private void update() {
            String str = tfAmount.getText();
            if("".equals(str)) {
                return;
            }

            BigDecimal amount = null;
            try {
                amount = BigDecimal.valueOf(Double.valueOf(str));
            }
            catch(Exception ex) {}
            // Unparsable text clears the field.
            if(amount == null) {
                tfAmount.setText("");
                return;
            }

            if(tfPrice.isEnabled()) {
                BigDecimal price = BigDecimal.ZERO;
                try {
                    price = BigDecimal.valueOf(Double.valueOf(tfPrice.getText()));
                }
                catch(Exception ex) {
                    price = BigDecimal.ZERO;
                }

                tfMeney.setText(amount.multiply(price).setScale(scale,BigDecimal.ROUND_HALF_EVEN).toString());
            }
            else if(tfMeney.isEnabled()) {
                BigDecimal JinE = BigDecimal.ZERO;
                try{
                    JinE = BigDecimal.valueOf(Double.valueOf(tfMeney.getText()));
                }
                catch(Exception ex) {
                    JinE = BigDecimal.ZERO;
                }

                if(amount.compareTo(BigDecimal.ZERO) == 0) {
                    tfPrice.setText("0.00");
                }
                else {
                    tfPrice.setText(JinE.divide(amount, scale, BigDecimal.ROUND_HALF_EVEN).toString());
                }
            }
            else {

                BigDecimal price = BigDecimal.ZERO;
                try {
                    price = BigDecimal.valueOf(Double.valueOf(tfPrice.getText()));
                }
                catch(Exception ex) {
                    price = BigDecimal.ZERO;
                }

                tfMeney.setText(amount.multiply(price).setScale(scale,BigDecimal.ROUND_HALF_EVEN).toString());
            }
        }
    }

	/**
	 * Recomputes money from price while price is editable; an empty price clears money.
	 */
	private class DocListenerForPrice implements DocumentListener {
		@Override
		public void changedUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			update();
		}

		/**
		 * The money listener is detached during the write, so it does not compute the price back.
		 */
		private void update() {
			tfMeney.getDocument().removeDocumentListener(docListenerForMoney);
			updateInner();
			tfMeney.getDocument().addDocumentListener(docListenerForMoney);
		}

		private void updateInner() {
			if (tfPrice.isEnabled() == false) {
				return;
			}
			String str = tfPrice.getText();
			if ("".equals(str)) {
				tfMeney.setText("");
				return;
			}
			BigDecimal price = null;
			try {
				price = BigDecimal.valueOf(Double.valueOf(str));
			} catch (Exception e) {
				price = BigDecimal.ZERO;
			}
			BigDecimal amount = null;
			try {
				amount = BigDecimal.valueOf(Double.valueOf(tfAmount.getText()));
			} catch (Exception e) {
				amount = BigDecimal.ZERO;
			}

			// Money is price times amount, rounded to scale places. With scale 4, 1.5 x 3 gives
			// "4.5000".
			tfMeney.setText(price.multiply(amount).setScale(scale, BigDecimal.ROUND_HALF_EVEN)
					.toString());
		}
	}

	/**
	 * Recomputes price from money while money is editable. Money 10 over a quantity of 4 gives
	 * 2.5000 at scale 4; a zero or unreadable quantity gives 0.00.
	 */
	private class DocListenerForMoney implements DocumentListener {
		@Override
		public void changedUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			update();
		}

		/**
		 * The price listener is detached during the write, for the same reason.
		 */
		private void update() {
			tfPrice.getDocument().removeDocumentListener(docListenerForPrice);
			updateInner();
			tfPrice.getDocument().addDocumentListener(docListenerForPrice);
		}

		private void updateInner() {
			if (tfMeney.isEnabled() == false) {
				return;
			}
			String str = tfMeney.getText();
			if ("".equals(str)) {
				tfPrice.setText("");
				return;
			}
			BigDecimal jinE = null;
			try {
				jinE = BigDecimal.valueOf(Double.valueOf(str));
			} catch (Exception e) {
				jinE = BigDecimal.ZERO;
			}
			BigDecimal amount = null;
			try {
				amount = BigDecimal.valueOf(Double.valueOf(tfAmount.getText()));
			} catch (Exception e) {
				amount = BigDecimal.ZERO;
			}

			if (amount.compareTo(BigDecimal.ZERO) == 0) {
				// 数量为零时单价显示为0.00
				tfPrice.setText("0.00");
			} else {
				tfPrice.setText(jinE.divide(amount, scale, BigDecimal.ROUND_HALF_EVEN).toString());
			}
		}
	}
	static {
		// Maps each standard footer label prefix to its override. For each of the five label keys
		// with a configured value, the St_BillBase.<key> message, cut after its last full-width
		// colon, becomes the key; keys without a setting add nothing.
		needRepace = new HashMap<String, String>();
		String[] keys = new String[] { QJCSManager.g_zhiDanRen,
				QJCSManager.g_shouHouRen, QJCSManager.g_cangGuanYuan,
				QJCSManager.g_caiGuoYuan, QJCSManager.g_piZhunRen };
		for (String key : keys) {
			String strNew = QJCSInMemManager.getInstance().getStrValue(key,
					null);
			if (strNew == null) {
				continue;
			}
			String strOld = SpringContextAdapter.getInstance()
					.getMessageSource()
					.getMessage(String.format("St_BillBase.%s", key));
			int lastIndex = strOld.lastIndexOf("：");
			if (lastIndex > 0) {
				strOld = strOld.substring(0, lastIndex + 1);
			}
			needRepace.put(strOld, strNew);
		}
	}

	public String getDingDanHao() {
		return dingDanHao;
	}

	public void setDingDanHao(String dingDanHao) {
		this.dingDanHao = dingDanHao;
	}
	protected JRadioButton radioall;

	/**
	 * Report preview with a page-size toolbar. Its print button prints on a separate thread and
	 * counts prints on the bill.
	 */
	class JRViewerX extends JRViewer {

		private JComboBox cmbPageSize;
		private JTextField txtPageWidth;
		private JTextField txtPageHeight;
		private JTextField txtPageRow;

		public JRViewerX(JasperPrint jrPrint) {
			super(jrPrint);
			jasperPrint = jrPrint;

			// btnPrint here is the viewer's own print button; its listeners are replaced with
			// btnPrintActionPerformed.
			ActionListener[] actions = btnPrint.getActionListeners();
			for (ActionListener actionListener : actions) {
				btnPrint.removeActionListener(actionListener);
			}
			btnPrint.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					btnPrintActionPerformed(evt);
				}
			});

			createToolbar();
		}

		JasperPrint jasperPrint;

		/**
		 * Adds a page-size combo next to the print button, plus width, height and rows fields with
		 * preview and save buttons for the self-defined entry.
		 */
		private void createToolbar() {
			Dimension size = new Dimension(50, 20);

			JLabel lblPageWidth = new JLabel(
					getMessage("St_BillBase.PageWidth"));
			txtPageWidth = new JTextField();
			txtPageWidth.setDocument(new PatternConsoleDocument("^\\d*$"));
			PopDlgBase.fixSize(txtPageWidth, size);

			JLabel lblPageHeight = new JLabel(
					getMessage("St_BillBase.PageHeight"));
			txtPageHeight = new JTextField();
			txtPageHeight.setDocument(new PatternConsoleDocument("^\\d*$"));
			PopDlgBase.fixSize(txtPageHeight, size);

			JLabel lblPageRow = new JLabel(getMessage("St_BillBase.PageRow"));
			txtPageRow = new JTextField();
			txtPageRow.setDocument(new PatternConsoleDocument("^\\d*$"));
			PopDlgBase.fixSize(txtPageRow, size);

			// The fields start from the size last applied through the preview.
			txtPageWidth.setText(String.valueOf(g_prn_select_width));
			txtPageHeight.setText(String.valueOf(g_prn_select_height));
			txtPageRow.setText(String.valueOf(g_prn_select_row));

			// 刷新报表
			JButton btnRefresh = new JButton(new Preview());

			// 保存页面配置
			JButton btnSaveSeting = new JButton(new SaveSeting());

			final JPanel pageSeting = new JPanel(new FlowLayout(
					FlowLayout.LEFT));
			pageSeting.add(lblPageWidth);
			pageSeting.add(txtPageWidth);
			pageSeting.add(Box.createHorizontalStrut(2));
			pageSeting.add(lblPageHeight);
			pageSeting.add(txtPageHeight);
			pageSeting.add(Box.createHorizontalStrut(2));
			pageSeting.add(lblPageRow);
			pageSeting.add(txtPageRow);

			pageSeting.add(btnRefresh);
			pageSeting.add(btnSaveSeting);

			// The combo lists pageSize in insertion order and starts at the page chosen last.
			cmbPageSize = new JComboBox();
			for (String name : pageSize.keySet()) {
				cmbPageSize.addItem(name);
			}
			cmbPageSize.setSelectedItem(defaultSelectPage);

			final String selfPageName = getMessage("St_BillBase.SelfPage");

			pageSeting.setVisible(selfPageName.equals(defaultSelectPage));
			cmbPageSize.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String seletedName = (String) cmbPageSize.getSelectedItem();
					int[] size = pageSize.get(seletedName);
					boolean isSetSelf = selfPageName.equals(seletedName);
					pageSeting.setVisible(isSetSelf);

					defaultSelectPage = seletedName;

					// Choosing a preset stores its size in the static selection and rebuilds the
					// report; choosing the self-defined entry only shows the fields.
					if (size == null || isSetSelf) {
						return;
					}

					g_prn_select_width = size[0];
					g_prn_select_height = size[1];
					g_prn_select_row = size[2];

					refreshReportPage();
				}
			});
			Container toolbar = btnPrint.getParent();

			toolbar.add(Box.createHorizontalStrut(10));
			toolbar.add(new JLabel(getMessage("St_BillBase.PageSize")));
			toolbar.add(cmbPageSize);

			toolbar.add(Box.createHorizontalStrut(10));
			toolbar.add(pageSeting);
		}

		// 刷新报表大小
		class Preview extends AbstractAction {
			public Preview() {
				super(getMessage("PrintStyleManageBase.yl"));
			}

			@Override
			public void actionPerformed(ActionEvent arg0) {
				g_prn_select_width = Integer.valueOf(txtPageWidth.getText());
				g_prn_select_height = Integer.valueOf(txtPageHeight.getText());
				g_prn_select_row = Integer.valueOf(txtPageRow.getText());

				refreshReportPage();
			}
		}

		/**
		 * Saves the typed size as a named page once a report builds with it; a name already listed
		 * is refused.
		 */
		class SaveSeting extends AbstractAction {
			public SaveSeting() {
				super(getMessage("SAVE"));
			}

			@Override
			public void actionPerformed(ActionEvent arg0) {
				g_prn_select_width = Integer.valueOf(txtPageWidth.getText());
				g_prn_select_height = Integer.valueOf(txtPageHeight.getText());
				g_prn_select_row = Integer.valueOf(txtPageRow.getText());

				new SwingWorker<Void, Void>() {

					JasperPrint jasperPrint;

					@Override
					protected Void doInBackground() throws Exception {
						jasperPrint = getJasperPrint();
						return null;
					}

					@Override
					protected void done() {
						if (jasperPrint == null) {
							JOptionPane
									.showMessageDialog(
											owner,
											getMessage("St_BillBase.PageError"));
							return;
						}
						int[] onPageSize = new int[] { g_prn_select_width,
								g_prn_select_height, g_prn_select_row };

						String name = appendPageName(
								getMessage("St_BillBase.SelfPage"), onPageSize);
						if (pageSize.containsKey(name)) {
							JOptionPane
									.showMessageDialog(
											owner,
											getMessage("St_BillBase.SelfPageExist"));
							return;
						}

						pageSize.put(name, onPageSize);

						// Stored as "name,width,height,rows" entries joined by '|' in
						// g_ST_Prn_Page, both in memory and in the settings.
						String prnPage = getQjcsManager().getStrValue(
								QJCSManager.g_ST_Prn_Page, "");
						if (!FunctionItemBase.isNull(prnPage)) {
							prnPage += "|";
						}
						prnPage += String.format("%s,%s,%s,%s", getMessage("St_BillBase.SelfPage"),
								onPageSize[0], onPageSize[1], onPageSize[2]);

						QJCSInMemManager.getInstance().setPara(
								QJCSManager.g_ST_Prn_Page, prnPage);
						getQjcsManager().setStrValue(
								QJCSManager.g_ST_Prn_Page, prnPage);

						redspReportDlg(jasperPrint);
					}

				}.execute();

			}
		}

		/**
		 * Rebuilds the report with the current size and replaces the preview.
		 */
		private void refreshReportPage() {
			new SwingWorker<Void, Void>() {

				JasperPrint jasperPrint;

				@Override
				protected Void doInBackground() throws Exception {
					jasperPrint = getJasperPrint();
					return null;
				}

				@Override
				protected void done() {
					if (jasperPrint == null) {
						JOptionPane.showMessageDialog(owner,
								getMessage("St_BillBase.PageError"));
						return;
					}
					redspReportDlg(jasperPrint);
				}

			}.execute();

		}

		/**
		 * 重绘报表dlg
		 * 
		 * @param jasperPrint
		 */
		private void redspReportDlg(JasperPrint jasperPrint) {
			// Opens the new preview modally; the old one is hidden only after the new one closes.
			JRViewerX jr = new JRViewerX(jasperPrint);
			// 以主窗口为父窗口创建对话框
			JDialog jf = new XDialog(owner);

			jf.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			jf.setModal(true);
			jf.add(jr);
			jf.setPreferredSize(CommonFunc.getScreenMaxValidSize());
			jf.pack();
			jf.setLocationRelativeTo(null);
			jf.setVisible(true);

			getParent();
			// 隐藏原来的窗口
			((JDialog) JRViewerX.this.getTopLevelAncestor()).setVisible(false);
		}

		/**
		 * Prints on a separate thread with the printer dialog. When printReport returns true, the
		 * current bill's PrintedCount goes up by one.
		 */
		void btnPrintActionPerformed(ActionEvent evt) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						btnPrint.setEnabled(false);
						JRViewerX.this.setCursor(Cursor
								.getPredefinedCursor(Cursor.WAIT_CURSOR));
						boolean flag = JasperPrintManager.printReport(
								jasperPrint, true);
						if (flag) {
							StringBuilder sql = new StringBuilder();
							sql.append("UPDATE CangKuYeWuDan \n")
									.append("SET PrintedCount = ISNULL(PrintedCount, 0) + 1\n")
									.append("WHERE PID = %d\n");
							executeUpdateSql(String.format(sql.toString(),
									getCurBillPID()));
						}
					} catch (Exception ex) {
						log.error("Print error.", ex);
						JOptionPane.showMessageDialog(JRViewerX.this,
								getBundleString("error.printing"));
					} finally {
						JRViewerX.this.setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						btnPrint.setEnabled(true);
					}
				}

			});

			thread.start();
		}

		private Logger log = LoggerFactory.getLogger(this.getClass());
	}
	/**
	 * Name of the page chosen last in any preview; it starts at the configured default.
	 */
	private static String defaultSelectPage;
	private static LinkedHashMap<String, int[]> pageSize = new LinkedHashMap<String, int[]>();
	static {

		// Builds the page list in order: the configured default, the standard 241 × 140 mm with 12
		// rows, A4 210 × 297 with 34 rows, the self-defined entry under its bare name, and the
		// saved custom pages. An equal name overwrites an earlier entry.
		Integer pageWidth = QJCSInMemManager.getInstance().getIntValue(
				QJCSManager.g_ST_Prn_Page_Width, g_prn_def_width);
		Integer pageHeight = QJCSInMemManager.getInstance().getIntValue(
				QJCSManager.g_ST_Prn_Page_Height, g_prn_def_height);
		Integer pageRow = QJCSInMemManager.getInstance().getIntValue(
				QJCSManager.g_ST_Prn_Page_Row, g_prn_def_row);

		int[] onPageSize = new int[] { pageWidth, pageHeight, pageRow };
		defaultSelectPage = appendPageName(SpringContextAdapter.getInstance()
				.getMessageSource().getMessage("St_BillBase.DefaultPage"),
				onPageSize);
		pageSize.put(defaultSelectPage, onPageSize);

		onPageSize = new int[] { g_prn_def_width, g_prn_def_height,
				g_prn_def_row };

		String name = appendPageName(SpringContextAdapter.getInstance()
				.getMessageSource().getMessage("St_BillBase.StandPage"),
				onPageSize);
		pageSize.put(name, onPageSize);

		onPageSize = new int[] { 210, 297, 34 };
		name = appendPageName(SpringContextAdapter.getInstance()
				.getMessageSource().getMessage("St_BillBase.A4Page"),
				onPageSize);
		pageSize.put(name, onPageSize);

		onPageSize = new int[] { g_prn_def_width, g_prn_def_height,
				g_prn_def_row };

		name = SpringContextAdapter.getInstance()
				.getMessageSource().getMessage("St_BillBase.SelfPage");
		pageSize.put(name, onPageSize);

		// Each saved entry is "name,width,height,rows".
		String prnPage = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ST_Prn_Page, null);
		if (prnPage != null) {
			String[] pages = prnPage.split("\\|");
			for (String page : pages) {
				String[] str = page.split(",");
				onPageSize = new int[] { Integer.valueOf(str[1]),
						Integer.valueOf(str[2]), Integer.valueOf(str[3]) };

				name = appendPageName(str[0], onPageSize);
				pageSize.put(name, onPageSize);
			}
		}
	}

	/**
	 * The display name is the St_BillBase.PageName message formatted with the name, width, height
	 * and rows.
	 */
	private static String appendPageName(String name, int[] onPageSize) {
		String nameFormat = SpringContextAdapter.getInstance()
				.getMessageSource().getMessage("St_BillBase.PageName");
		return String.format(nameFormat, name, onPageSize[0], onPageSize[1],
				onPageSize[2]);
	}
}
