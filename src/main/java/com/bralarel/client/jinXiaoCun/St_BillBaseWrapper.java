/*
 * Wraps another St_BillBase and shows a read-only detail table of ShangPingBianDongDan items,
 * loaded for a given list of CangKuYeWuDan bills. Configuration such as required paras, footer, ID
 * format, shown columns, bill type and checks is delegated to the wrapped object. Columns appended
 * after the base columns show the bill number and the required-para values, read from each item's
 * own bill. reflashTablePanel(list) stores the bills and loads their items on a worker. With
 * groupBy set, rows with the same product number and unit are merged and the bill columns are left
 * out. Change tracking and saving are turned into no-ops.
 */
package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * St_BillBase 的包装，配置委托给被包装对象，明细表只读并附加单据列
 * 
 */
public class St_BillBaseWrapper extends St_BillBase {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * @param billBase 被包装的单据对象
	 */
	public St_BillBaseWrapper(St_BillBase billBase) {
		super();
		this.billBase = billBase;
	}

	/**
	 * Ignored on purpose, so the table is never marked as modified; reflashTablePanel also calls
	 * this with false.
	 */
	@Override
	public void setDataHasChanged(Boolean dataHasChanged) {
		// 这个界面没有修改的概念
	}

	/**
	 * Replaces the model and table made by super with a read-only model, and returns a panel that
	 * holds only the new table.
	 */
	protected JPanel createTablePanel() {
		super.createTablePanel();
		// 移除明细表上的鼠标监听
		for (MouseListener listener : table.getMouseListeners()) {
			table.removeMouseListener(listener);
		}

		tableModel = new TableModelForDoods() {

			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				// 不允许修改
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int row, int col) {
				Attr attr = colIdxToAttr.get(col);
				// Columns at or past billColIndex are read from the item's bill. billColIndex
				// stays at Integer.MAX_VALUE when no bill columns were added, so this branch is
				// then never taken.
				if (col >= billColIndex && row < items.size()) {
					Object val = null;
					try {
						ShangPingBianDongDan item = items.get(row);
						Object rootObj = item.getCangKuYeWuDan();

						// For a related-object attribute, the related object is fetched first and
						// then its naming attribute, so the cell shows a name and not the object.
						if ((attr.getType() != null) && (attr.getType() == Attr.AttrType.relatedObj)) {
							rootObj = getValue(rootObj, attr);
							attr = getIwd().getObjByName(attr.getRelatedObjName()).getNamingAttr();
						}

						val = getValue(rootObj, attr);

						// Timestamps become text here, which matches the DATE/TIME columns retyped
						// to STRING in addCangKuDanTableCol.
						if (val instanceof Timestamp) { // 时间类型格式
							val = FunctionItemBase.sdfDate.format(val);
						}
					} catch (Exception e) {
						// A failed lookup is logged and the cell shows null, so one bad row does
						// not stop painting.
						logger.error(StackTraceToString.getExceptionTrace(e));
					}

					return val;
				}

				return super.getValueAt(row, col);
			}
		};

		table = new CommonTable(tableModel);
		table.setModel(tableModel);
		// Column 0 is given a fixed narrow width of 40.
		table.setColWidth(0, 40);

		JPanel pane = new JPanel(new BorderLayout());
		pane.add(new JScrollPane(table), BorderLayout.CENTER);

		return pane;
	}

	protected void createTable() {
		super.createTable();
	}

	/**
	 * Integer.MAX_VALUE means no bill columns exist; addCangKuDanTableCol sets the real index.
	 */
	private int billColIndex = Integer.MAX_VALUE;

	protected void initTableColInfos() {
		super.initTableColInfos();
		// Merged rows can combine items from different bills, so per-bill columns are skipped when
		// grouping.
		if (groupBy) {
			return;
		}

		// 添加配置特有的列信息
		addCangKuDanTableCol();
	}

	/**
	 * 特殊列信息添加到表头
	 */
	private void addCangKuDanTableCol() {
		// The bill columns start right after the base columns; for example, with 8 base columns
		// the bill number is column 8.
		billColIndex = colInfos.size();

		// 编号
		Obj obj = billBase.getIwd().getObjByName("CangKuYeWuDan");
		Attr attr = obj.getAttrByName("CangKuYeWuDanID");
		colIdxToAttr.put(billColIndex, attr);
		colInfos.add(attr);

		// Para 属性
		List<ParaForInputBase> notNullParas = billBase.notNullParas;
		for (int i = 0; i < notNullParas.size(); i++) {
			attr = notNullParas.get(i).getAttr();
			if (attr == null || attr.getName() == null)
				continue;

			if ((attr.getType() == Attr.AttrType.relatedObj) && (attr.getRelationType() != Attr.RelationType.BothWayN_1)) {
				continue;
			}

			// 时间类型
			if (attr.getDataType() == Attr.DataType.DATE || attr.getDataType() == Attr.DataType.TIME) {
				// The result of createNewCopy is retyped to STRING, because getValueAt returns
				// dates as formatted text.
				attr = attr.createNewCopy();
				attr.setDataType(Attr.DataType.STRING);
			}

			colIdxToAttr.put(colInfos.size(), attr);
			colInfos.add(attr);
		}

	}

	private List<CangKuYeWuDan> datas = new ArrayList<CangKuYeWuDan>();

	/**
	 * A null or empty list is allowed and gives an empty table.
	 */
	public void reflashTablePanel(List<CangKuYeWuDan> datas) {
		this.datas = datas;
		reflashTablePanel();
	}

	/** 是否需要合并同类项 */
	private boolean groupBy = false;

	protected void reflashTablePanel() {
		setDataHasChanged(false);

		new ReflashTableWorker() {

			@Override
			protected Void doInBackground() throws Exception {
				// Errors are logged and swallowed; the finally block guarantees itemsTmp is never
				// null when the body ends.
				try {
					loadItems();
					if (groupBy) {
						groupByItem();
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				} finally {
					if (itemsTmp == null)
						itemsTmp = new Vector<ShangPingBianDongDan>();
				}

				return null;
			}

			/**
			 * 按集合中单据的ID加载明细.
			 */
			private void loadItems() {
				// 有效性检查
				if (datas == null || datas.isEmpty()) {
					itemsTmp = new Vector<ShangPingBianDongDan>();
					return;
				}

				// 拼凑 加载item的sql 语句，并执行加载
				StringBuilder inPID = new StringBuilder();
				// Builds a comma-separated PID list, for example "12, 15" for two bills.
				for (CangKuYeWuDan bill : datas) {
					if (inPID.length() > 0)
						inPID.append(", ");
					inPID.append(bill.getPID());
				}

				if (FunctionItemBase.isNull(inPID.toString())) {
					itemsTmp = new Vector<ShangPingBianDongDan>();
					return;
				}

				String whereSql = String.format(" where cangKuYeWuDan IN(%s)\n", inPID);
				// groupByItem only merges neighbouring rows, so it relies on this order to place
				// items with the same product number and unit next to each other.
				whereSql += "ORDER BY ShangPingHao, ShangPingMing, DanWei ASC\n";
				itemsTmp = loadBeans("ShangPingBianDongDan", whereSql);
			}

			/**
			 * 相同商品编号和 单位进行合并，确保items中商品的唯一性 需要 加载items 之后，该方法才会被激活
			 */
			private void groupByItem() {
				// 有效性检查
				if (itemsTmp == null || itemsTmp.isEmpty()) {
					return;
				}

				// 合并数量，金额，刷新单价信息
				Iterator<ShangPingBianDongDan> itemIterator = itemsTmp.iterator();

				// item is the surviving row of the current run; each following row with the same
				// ShangPingHao and DanWei is added into it and then removed through the iterator.
				ShangPingBianDongDan item = null;
				while (itemIterator.hasNext()) {
					ShangPingBianDongDan curItem = itemIterator.next();

					if (!(item != null && item.getShangPingHao().equals(curItem.getShangPingHao()) && item.getDanWei()
							.equals(curItem.getDanWei()))) {
						item = curItem;
						continue;
					}

					BigDecimal shuLiangHe = item.getShuLiangHe().add(curItem.getShuLiangHe());
					item.setShuLiangHe(shuLiangHe);

					BigDecimal jinE = item.getJinE().add(curItem.getJinE());
					item.setJinE(jinE);

					// Unit price is worked out again from the totals, e.g. 2 units for 10.00 plus
					// 3 units for 16.00 gives 5 units for 26.00 at 5.2000. A total quantity of
					// zero keeps the existing unit price.
					if (item.getShuLiangHe().signum() != 0) {
						BigDecimal danJia = item.getJinE().divide(item.getShuLiangHe(), 4, BigDecimal.ROUND_HALF_UP);
						item.setDanJia(danJia);
					}

					itemIterator.remove();
				}
			}
		}.execute();
	}

	/**
	 * 保存之后的一些信息更新
	 * 
	 * @param bill 当前主信息
	 */
	protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill) {
		// 不存储
		return bill;
	}

	/**
	 * 需要填写的parafiled
	 */
	protected void setNotNullParas() {
		// Lets the wrapped object fill its own notNullParas, which addCangKuDanTableCol then
		// reads.
		billBase.setNotNullParas();
	}

	/**
	 * 设置列是否可修改
	 */
	protected void setColCanMod() {
		// 不需要
	}

	/**
	 * 设置是否需要 增加导入复选框
	 * 
	 * @return true ，增加导入复选框，否则，不增加
	 */
	protected Boolean needRadioBtn() {
		return billBase.needRadioBtn();
	}

	protected void layoutAttrPanel(JPanel panel) {
		// 不需要
	}

	public List<String> getParasInReportTitle() {
		return billBase.getParasInReportTitle();
	}

	/**
	 * The fixed footer list wins, and getParasInFooter is used only when that list is null.
	 */
	protected List<String> getParasInFooter() {
		List<String> paras = billBase.getParasInFooterFix();
		if (paras == null) {
			paras = billBase.getParasInFooter();
		}
		return paras;
	}

	protected String getIdFormat() {
		return billBase.getIdFormat();
	}

	protected List<String> getColForShow() {
		return billBase.getColForShow();
	}

	protected PiaoJuLeiXing getBillType() {
		return billBase.getBillType();
	}

	/**
	 * 单据数据检查
	 * 
	 * @return true，数据有效
	 */
	protected Boolean checkItemData() {
		// Item checking is answered by the wrapped object's bill-level check.
		return billBase.checkBillData();
	}

	/**
	 * Must be set before the columns are built and the table is refreshed, because both
	 * initTableColInfos and the refresh worker read it.
	 */
	public void setGroupBy(boolean groupBy) {
		this.groupBy = groupBy;
	}

	public boolean isGroupBy() {
		return groupBy;
	}

	/**
	 * 逻辑实例，具体的操作建立在这个实例的数据之上
	 */
	private St_BillBase billBase;
}
