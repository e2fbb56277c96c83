package com.bralarel.framework.comUtil;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Reads the set meals (套餐) from MN_CaiAndSubCai for the WeChat menu upload, by the rules the POS
 * uses in qtyy.gui.cai.DianTaoCanDlg: a main dish whose own ID is an item of another is a
 * replaceable group, not a set meal; an item that has items of its own is such a group; an item
 * with amount 0 is an optional add-on; any other item is a fixed default.
 */
public class TaoCanMgr {

	public static class TaoCanDetail {
		public String ID;
		public String name;
		public Integer sl;
		public Integer maxsl;
		public BigDecimal jg;
		public String unit;
	}

	public static class TaoCan {
		public String ID;
		public String name;
		public BigDecimal jiaGe;
		public List<TaoCanDetail> defaults = new Vector<TaoCanDetail>();
		public List<KeTiHuanCai> replaces = new Vector<KeTiHuanCai>();
		public List<TaoCanDetail> adds = new Vector<TaoCanDetail>();
	}

	/**
	 * One replaceable group: its choices, its name, and the least (sl) and most (maxsl) number of
	 * choices, both taken from the row that links the group to the set meal.
	 */
	public static class KeTiHuanCai {
		public List<TaoCanDetail> cais = new Vector<TaoCanDetail>();
		public String name;
		public int sl;
		public int maxsl;
	}

	public List<TaoCan> getAllTanCan() {
		String sql = "";
		sql += "SELECT mc.CaiPingID mcID\n";
		sql += "       ,mc.CaiPingName mcName\n";
		sql += "       ,mc.JiaGe\n";
		sql += "       ,sc.CaiPingID scID\n";
		sql += "       ,sc.CaiPingName scName\n";
		sql += "       ,cai_sub.Amount scSl\n";
		sql += "       ,ISNULL(cai_sub.MaxAmount,cai_sub.Amount) maxscSl\n";
		sql += "       ,cai_sub.Unit scdw\n";
		sql += "       ,cai_sub.Price scjg\n";
		sql += "FROM MN_CaiAndSubCai cai_sub\n";
		sql += "INNER JOIN CaiPing mc ON cai_sub.MainCai = mc.PID\n";
		sql += "INNER JOIN CaiPing sc ON cai_sub.Subcai = sc.PID\n";
		sql += "ORDER BY mc.CaiPingID ASC\n";
		sql += "         ,cai_sub.PID ASC\n";
		List<Object[]> data = SpringContextAdapter.getInstance().executeSqlRetList(sql);

		Map<String, List<Object[]>> mcIdToAllSub = new LinkedHashMap<String, List<Object[]>>();
		Set<String> allSubIds = new HashSet<String>();
		for (Object[] v : data) {
			List<Object[]> allSub = mcIdToAllSub.get((String) v[0]);
			if (allSub == null) {
				allSub = new Vector<Object[]>();
				mcIdToAllSub.put((String) v[0], allSub);
			}
			allSub.add(v);
			allSubIds.add((String) v[3]);
		}

		List<TaoCan> allTaoCan = new Vector<TaoCan>();
		for (String mcID : mcIdToAllSub.keySet()) {
			if (allSubIds.contains(mcID)) {
				continue;
			}
			TaoCan taoCan = new TaoCan();
			for (Object[] v : mcIdToAllSub.get(mcID)) {
				taoCan.ID = mcID;
				taoCan.name = (String) v[1];
				taoCan.jiaGe = (BigDecimal) v[2];
				TaoCanDetail detail = toDetail(v);
				List<Object[]> groupRows = mcIdToAllSub.get(detail.ID);
				if (groupRows != null) {
					KeTiHuanCai group = new KeTiHuanCai();
					group.sl = detail.sl;
					group.maxsl = detail.maxsl;
					for (Object[] subV : groupRows) {
						group.name = (String) subV[1];
						group.cais.add(toDetail(subV));
					}
					taoCan.replaces.add(group);
				} else if (detail.sl.intValue() == 0) {
					// An add-on is offered one unit at a time.
					detail.sl = 1;
					taoCan.adds.add(detail);
				} else {
					taoCan.defaults.add(detail);
				}
			}
			allTaoCan.add(taoCan);
		}
		return allTaoCan;
	}

	private TaoCanDetail toDetail(Object[] v) {
		TaoCanDetail detail = new TaoCanDetail();
		detail.ID = (String) v[3];
		detail.name = (String) v[4];
		detail.sl = (Integer) v[5];
		detail.maxsl = (Integer) v[6];
		detail.unit = (String) v[7];
		detail.jg = (BigDecimal) v[8];
		return detail;
	}
}
