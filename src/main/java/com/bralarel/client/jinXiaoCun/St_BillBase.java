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

public abstract class St_BillBase extends DynamicReportBase implements SelectBeanDlgBase.SelectResultReceiver{
	// 选项卡面板
	private JTabbedPane tabPanel;
	
	// 冲红状态标签
	private JLabel chonHongLabel;
	
	// 工具
	protected JButton btnAdd; 
	protected JButton btnDel; 
	protected JButton btnSave;
	protected JButton btnPrint;
	protected JButton btnCH; 
	protected JButton btnImport;
	protected JButton btnSD; // 设单
	protected JButton btnPeiSongImport;
	protected JButton shenHeBtn; // 审核按钮
	protected JButton reShenHeBtn;
	protected JLabel labShenHe; // 指示审核情况
	
	// 参数录入组件
	protected ParaForInputBase pCangKuYeWuDanID;
	protected ParaForInputBase pBuMen;
	protected ParaForInputBase pDiaoChuBuMen; // 调拨出库出仓 部门（调拨单用）
	protected ParaForInputBase pGongYinShuang;
	protected ParaForInputBase pJinBanRen;
	protected ParaForInputBase pKuaiPiaoShiJian;
	protected ParaForInputBase pCangKu;
	protected ParaForInputBase pDiaoChuCangKu; // 调拨单出仓
	protected ParaForInputBase pPeiSongRuKuCang; // 配送入库仓库
	protected ParaForInputBase pPeiSongChuKuCang; // 配送出库仓库
	protected ParaForInputBase pShopName;
	protected JButton btnSetDingDan;
	protected JTextField tfDingDanHao;
	
	// 所有参数输入组件
	protected List<ParaForInputBase> allParas = new Vector<ParaForInputBase>();
	
	// 表格
	protected CommonTable table;
	protected TableModelForDoods tableModel;
	protected Set<String> colCanMod = new HashSet<String>(); // 表格中能够修改的列
	protected List<ShangPingBianDongDan> items = new Vector<ShangPingBianDongDan>();

	// 分控件
	private JTextField tfItemID; // 货品编号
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
	private DocListenerForMoney docListenerForMoney;
	
	@Override
	protected Dimension getOwnerDialogSize() {
		return CommonFunc.getScreenMaxValidSize();
	}	
	
	@Override
	protected OrientationEnum getOrientationEnum() {
		return OrientationEnum.PORTRAIT;
	}	
	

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
		// The icon file is named after the concrete class, for example CangKuDiaoBo.png. When it
		// is missing, temp.png is used instead.
		return String.format("%s%s", this.getClass().getSimpleName(), ".png");
	}	
	
	
	@Override
	public void init() {
		try {
			// Initialization errors are logged and not thrown, so a failure can leave the panel
			// only partly built.
			initInner();
		}
		catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}		
		
	}

	
	
	private void initInner() {
		tabPanel = new JTabbedPane();
		
		// 添加录入选项卡面板
		String tabName = getMessageSource().getMessage("CKYWDDlgBase.luRu", new String[]{this.getBillTypeName()});
		tabPanel.addTab(tabName, createLuRuPanel());

		
		// 添加查询选项卡面板
		tabName = getMessageSource().getMessage("CKYWDDlgBase.chaXun", new String[]{this.getBillTypeName()});
		tabPanel.addTab(tabName, createChaXunPanel());
		
		// 添加标签监听器
		tabPanel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (tabPanel.getSelectedIndex() == 0) {//录入
					// Going back to the entry tab cancels any refresh still running in the query
					// panel.
					chaXunPanel.cancelCurReflash();
				}
				
			}
		});
		
		
		this.contentPanel.setLayout(new BorderLayout());
		contentPanel.add(tabPanel, BorderLayout.CENTER);
		
		
		ItemListener ckBmIL = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A combo box change fires DESELECTED for the old item and SELECTED for the new
				// one. Reacting only to SELECTED updates prices once per change.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				
				updateGoodsPrice();				
			}
		};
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
			
			@Override
			public void insertUpdate(DocumentEvent arg0) {
				// Only insertions trigger a price update. Replacing the text removes and then
				// inserts, so a replacement still updates, but clearing the field does not.
				updateContractPrice();
			}
			
			@Override
			public void changedUpdate(DocumentEvent arg0) {
			}
		});
		
		// 向供应商添加监听器
		((JComboBox)pGongYinShuang.getComponent()).addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateContractPrice();
			}
		});		

	}
	
	
	@Override
	public void reflash() {

		// The inputs are reloaded only when there are no unsaved edits, so a refresh never
		// overwrites pending changes.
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

		Warehouse cangKu = (Warehouse)pCangKu.getValue();
		Department bm = (Department)pBuMen.getValue();
		// For a warehouse transfer, prices come from the outgoing warehouse, and for a department
		// transfer, from the outgoing department.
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
			
			BigDecimal jiaGe = prices.get(goods.getGoodsID());
			// Price precedence is contract price, then the base price looked up by goods ID, then
			// the goods' own base price.
			if (heTontJiage != null) {
				jiaGe = heTontJiage;
			}
			
			// 如果上面的价格都为空
			if (jiaGe == null) {
				jiaGe = goods.getJiBenJiaGe();
			}
			
			// 构造商品变动单
			ShangPingBianDongDan item = new ShangPingBianDongDan();
			// Every selected item is appended as a new row, so choosing the same goods again gives
			// a duplicate row. Quantity and amount start at zero.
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
		table.updateUI();	
		
	}
	
	
	protected class ReflashAttrWorker extends SwingWorker<Void, Void> {
		
		CangKuYeWuDan bill;
		Warehouse defCk; // 默认仓库
		
		public ReflashAttrWorker() {
		}
			
		/**
		 * These are the columns loaded for the bill: one per input attribute, plus the fields that
		 * done() reads directly. A new bill field read in done() must be added here too.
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
			String whereSql = "where moRen = 1";
			
			// 取默认仓库
			defCk = (Warehouse)loadBean("Warehouse", whereSql);
			
			// A new bill leaves the bill null, so done() resets the form to defaults. Only the
			// default warehouse is loaded.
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
			
			if (bill == null) {
				for (ParaForInputBase p : allParas) {
					p.setValue(null);
					p.setEnabled(true);
				}
				
				
				// 默认值
				if (St_BillBase.this instanceof CangKuDiaoBo) { // 仓库调拨单
					pDiaoChuCangKu.setValue(defCk);
				}
				else if (        St_BillBase.this instanceof CaiGouZhiBo
						|| St_BillBase.this instanceof CaiGouZhiBoTuiHuo) { // 采购直拨、采购直拨退货不设默认仓库
					
				}
				else {
					pCangKu.setValue(defCk);
				}
				pKuaiPiaoShiJian.setValue(new Timestamp(System.currentTimeMillis()));
				
				btnSetDingDan.setEnabled(true);
				tfDingDanHao.setText("");
				
				// 设置业务单不可编辑
				pCangKuYeWuDanID.setEnabled(false);
				pShopName.setEnabled(false);
				
				// Delivery request, receiving and return-to-stock bills lock the inbound warehouse
				// to the organisation record of the configured shop.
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
				
				// Delivery sending and delivery return bills lock the outbound warehouse to the
				// configured shop in the same way.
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
				btnCH.setEnabled(false);
				reShenHeBtn.setEnabled(btnCH.isEnabled());
				btnSD.setEnabled(true);
				btnSave.setEnabled(false);
				// The query tab stays enabled for every bill state.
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
				if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CKDBGNRXSGG, false)) {
					cbItemGuiGe.setEnabled(true);
				}
				cbUnit.setEnabled(true);
				tfAmount.setEnabled(true);
				// The price and amount fields are editable only when the matching table column is
				// editable.
				tfPrice.setEnabled(colCanMod.contains("DanJia"));
				tfMeney.setEnabled(colCanMod.contains("JinE"));				
				
				// 设置经办人的姓名
				pJinBanRen.setValue(GlobalInfo.getInstance().getUser().getStaffName());
			}
			else {
				// A bill that is both posted and audited is read-only; every input, button and
				// table below follows this flag.
				Boolean gz = bill.getShiFouGuoZhang() == ShiFuoGuoZhang.YGZ 
					&& bill.getShenHe();
				

				SpringContextAdapter.getInstance();
				String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				// The bill belongs to this shop when it has no shop ID or when that ID equals the
				// configured shop ID.
				Boolean bd = bill.getShopID() == null || bill.getShopID().equals(shopId);
				
				// Each input is filled through SpEL with the input as root, so its attribute name
				// must match a getter on the bill. For example, an attribute named BuMen evaluates
				// to p.setValue(bill.getBuMen()).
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
				// Since save is enabled exactly when the bill is not read-only, print and audit
				// become available only on posted, audited bills.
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
					String shengHeRen = bill.getGuoZhuangRen();
					// A non-empty auditor name is followed by a line break for the message. An
					// empty name becomes a single space.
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
			
			// Both branches end by clearing the split input fields and reloading the item rows for
			// the current bill.
			cleanInputCompent();
			reflashTablePanel();
		}
	}
	
	protected void reflashAttrPanel() {
		new ReflashAttrWorker().execute();
	}
	
	
	protected void reflashTablePanel() {
		// The unsaved-changes flag is cleared before the rows are loaded and cleared again after
		// they are shown.
		setDataHasChanged(false);
		new ReflashTableWorker().execute();
	}
	
	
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
				
				// The condition ends in a newline so that the optional ORDER BY can be appended
				// directly.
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
				// On a new bill or a load error the table gets an empty list, never null.
				if (itemsTmp == null) {
					itemsTmp = new Vector<ShangPingBianDongDan>();
				}
			}
			
			return null;
		}
		
		@Override
		protected void done() {
			// The row list is replaced on the event thread, which discards rows added by
			// pushSelectResult that were not saved.
			items = itemsTmp;
			
			// 刷新表格
			tableModel.fireTableDataChanged();
			// The flag is cleared after the table event so that the freshly loaded rows count as
			// unchanged.
			setDataHasChanged(false);
		}
		
	}	
	

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
	}
	
}
