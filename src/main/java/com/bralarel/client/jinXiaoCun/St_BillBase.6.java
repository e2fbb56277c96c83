package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.Supplier;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.xcomponent.XDialog;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Base for warehouse bill dialogs: keeps the bill lines in items and the removed persisted lines
 * in itemdels until the next save.
 */
public abstract class St_BillBase extends DynamicReportBase implements SelectBeanDlgBase.SelectResultReceiver {
	
	private JTabbedPane tabPanel;//标签页容器
	
	protected JButton btnSave;
	
	protected JButton btnPrint;
	
	protected JButton shenHeBtn;
	
	protected JLabel labShenHe;
	
	protected ParaForInputBase pGongYinShuang;
	
	protected ParaForInputBase pKuaiPiaoShiJian;
	
	protected ParaForInputBase pYuanChiDanHao;
	
	protected CommonTable table;
	
	protected TableModelForDoods tableModel;//商品列表model
	
	protected List<ShangPingBianDongDan> items = new Vector<>();
	
	/**
	 * Lines removed since the last save; save() deletes each of them by PID before writing the
	 * bill.
	 */
	protected List<ShangPingBianDongDan> itemdels = new Vector<>();;//删除item
	
	private Integer curBillPID;
	
	/**
	 * Fills the base-unit quantity from ShuLiangHe. A missing unit leaves it untouched, and a null
	 * or zero rate counts as 1.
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
		// The int argument of this divide overload is a rounding mode (6 is HALF_EVEN), not a
		// scale. The result keeps ShuLiangHe's scale, so 10 ÷ 3 gives 3, while 10.00 ÷ 3 gives
		// 3.33.
		dan.setJiBenShuLiang(dan.getShuLiangHe().divide(unitRate, 6));
	}
	
	/**
	 * Returns the contract price only when contract pricing is on and both supplier and bill date
	 * are set, otherwise null. A non-null name wins over the ID.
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
		// Item dates override the contract's own dates, and both ends are inclusive. A bill dated
		// on the end day still matches.
		sql += String.format("      AND DATEDIFF(DAY,ISNULL(item.BeginDate,bill.BeginDate), '%s') >= 0\n",sdfDate.format(shiJian)); 
		sql += String.format("      AND DATEDIFF(DAY,'%s',ISNULL(item.EndDate,bill.EndDate)) >= 0\n",sdfDate.format(shiJian)); 
		BigDecimal heTongDingJia = (BigDecimal)this.executeSqlRetObj(sql);
		return heTongDingJia;
	}
	
	/**
	 * Batch form of the lookup. Returns an empty map under the same conditions, and entries are
	 * keyed by goods name.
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
			// Rows are put in the map only for lookups by name.
			if(goodsName != null){
				constract.put((String)v[0], (BigDecimal)v[2]);
			}
		}
		return constract;
	}
	
	/**
	 * Off by default, so both lookups return nothing unless a subclass returns true.
	 */
	protected Boolean usContractPrice(){
		return false;
	}

	private Boolean dataHasChanged = false;//数据变化标记
	public void setDataHasChanged(Boolean dataHasChanged) {//设置数据变化标记
		// Marked as changed only while lines exist. Changing to an empty list takes the unchanged
		// branch.
		if(dataHasChanged && (!items.isEmpty())) {
			this.dataHasChanged = dataHasChanged;
			btnSave.setEnabled(true);//保存按钮可用
			tabPanel.setEnabledAt(1, false);//表单页签不可编辑
			// Save was just enabled, so print and audit are always disabled here.
			btnPrint.setEnabled(!btnSave.isEnabled());//数据变化后不能打印
			shenHeBtn.setEnabled(!btnSave.isEnabled());//数据变化后不能审核

		}else{//数据没有变化
			this.dataHasChanged = false;
			btnSave.setEnabled(false);//保存按钮不可用
			tabPanel.setEnabledAt(1, true);//表单页签可编辑
			btnPrint.setEnabled(!btnSave.isEnabled() && (!items.isEmpty()));//无数据不能打印
			String whereSql = String.format("where pID = %d\n", curBillPID);
			CangKuYeWuDan bill = (CangKuYeWuDan) this.loadBean("CangKuYeWuDan", whereSql);
			
			// Audit needs lines and a stored bill that is not yet audited. A new bill has no PID,
			// finds no bill and stays unauditable.
			shenHeBtn.setEnabled(!btnSave.isEnabled() && (!items.isEmpty()) 
					&& bill != null && bill.getShenHe() == false);//无数据和未保存的数据不能审核
			// An unaudited stored bill keeps Save enabled even with no pending change.
			if(bill != null && bill.getShenHe() == false ){
				btnSave.setEnabled(true);
			}
		}
	}

	public Boolean getDataHasChanged() {
		return dataHasChanged;
	}
	
	
	//ActionPre
	class ActionForPreBtn extends AbstractAction {
		ActionForPreBtn() {
			super(getMessage("CaiGuoTuiHuoDanDlg.PreBtn"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A false result aborts navigation and keeps the current bill shown.
			if(!changDateProcess()){
				return;
			}
			
			Integer prePid =  getQuanDanPID();//前单PID
			
			if( null == prePid ){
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
			if(!changDateProcess()){
				return;
			}
			
			Integer nextPid = getHuoDanPID();//后单PID
			
			if( null == nextPid ){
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
			if(!changDateProcess()){
				return;
			}
			
			labShenHe.setText("");
			setCurBillPID(null);
			setDingDanHao(null);
			reflashAttrPanel();
		}
	}
	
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
			// items is replaced, not cleaned in place, so its indexes stay matched to table rows
			// until the model is refreshed.
			items = itemTmp;
			
			// With no selection nothing moves to itemdels, and the change flag is left as is.
			if(rowToRmv.isEmpty()){
				return;//未选中删除行
			}
			tableModel.fireTableDataChanged();//一次tableData Change
			setDataHasChanged(true);//数据有变动

		}
		
	}
	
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
			// A non-empty YuanChiDanHao that already exists on any CangKuYeWuDan row blocks the
			// save.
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
		 * Order matters: removed lines go first, then the bill is stored so the lines can
		 * reference it. The line set and JInEHeJi are then rebuilt from items alone, and the bill
		 * is saved again with the new total.
		 */
		public CangKuYeWuDan save(){
			CangKuYeWuDan bill = updateBillInfo(getCurBill());
			
			//先删除
			for(ShangPingBianDongDan item : itemdels){
				spring.deleteBean("ShangPingBianDongDan", item.getPID());
			}
			
			saveOrUpdate(bill);
			
			//后增加
			bill.getShuanPingDans().clear();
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
			btnPrint.setEnabled(false);//禁用打印按钮
			// The report is built off the event thread. done() runs on it and opens the modal
			// viewer.
			SwingWorker<Void, Void> swingWorker = new SwingWorker<Void, Void>(){
				JasperPrint jasperPrint;
				@Override
				protected Void doInBackground() throws Exception {
					jasperPrint = getJasperPrint();
					return null;
				}
				
				@Override
				protected void done() {
					// Re-enabled before the null check, so a failed build still allows another
					// try.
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
		String sql = "\n";
		sql += "SELECT ISNULL(p.Balanced,0) Balanced\n";
		sql += "       ,p.Name\n";
		sql += "FROM CangKuYeWuDan bill\n";
		sql += "INNER JOIN St_AccountPeriod p ON bill.AccountPeriod = p.PID\n";
		sql += String.format("WHERE bill.PID = %d\n",billPid);
		// No row, such as an unsaved bill or one without an account period, counts as not closed.
		Object[] v = (Object[]) (Object[]) executeSqlRetObj(sql);
		if(v == null){
			return false;
		}
		
		Byte balanced = (Byte) v[0];
		String name = (String)v[1];
		
		// Balanced is 1 once the period has been carried forward. Such bills cannot be reversed.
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
		
		
		public boolean validChongHongAble(CangKuYeWuDan bill) {
			String sql = "\n";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM CangKuYeWuDan ckd\n";
			sql += "INNER JOIN PanDianDan pdd ON ckd.CangKuYeWuDanID = pdd.PanDianDanID\n";
			// Counts stocktake bills audited after the current bill, limited to its department or
			// warehouse. With neither set, every later stocktake counts.
			sql += "WHERE ckd.ShenHeID > (SELECT ShenHeID\n";
			sql += "                      FROM CangKuYeWuDan\n";
			sql += String.format("                      WHERE PID = %d)\n",curBillPID);
			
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
			
			// Any answer but Yes cancels the reversal.
			if(0 != JOptionPane.showConfirmDialog(owner, getMessage("CKYWDDlgBase.chTips"), getMessage("Tips"), JOptionPane.YES_NO_OPTION)){
				return false;
			}
			
			return true;
		}
	}
	
	
	
	class ShenHeAction extends AbstractAction{

		public ShenHeAction() {
			super(getMessage("InitSysBase.shenHe"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Disabled for the whole run to block double audit. Every early exit turns it back on.
			setEnabled(false);
			// SUCCESS here means the user holds the "BuNengShenHe" right, which bars auditing.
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
			if(0 != JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"), JOptionPane.YES_NO_OPTION)){
				setEnabled(true);//再次可用
				return;
			}
			
			CangKuYeWuDan bill = updateBillInfo(getCurBill());//更新单据信息
			saveOrUpdate(bill);//保存单据
			// If the handler fails, the bill just saved is deleted and the dialog drops its PID.
			boolean flag = getBillHandler().handle(bill);
			if(!flag){
				logger.error("审核过程异常，删除单据");
				SpringContextAdapter.getInstance().deleteBean(bill);
				setCurBillPID(null);
				JOptionPane.showMessageDialog(owner, getMessage("save.fail"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				setEnabled(true);
				return;
			}
			
			if(getBillType() == PiaoJuLeiXing.BMLYD || getBillType() == PiaoJuLeiXing.CGZBD){//必要时生成耗料单
				createHaoLiaoDan(bill);
			}
			
			// Once audited, the bill named by DingDanHao is flagged Used=1.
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
	
}
