/*
 * Adds a Prn_Department record under a parent RenShiBuMen. getCpbmID rejects a name that
 * existLikeName finds already stored. Otherwise it builds the new ID from the department's ID plus
 * an incremented last character, taken from the highest existing ID with that prefix. getLrbm
 * looks up the default RenShiBuMen by its localized name, and when none exists it creates and
 * saves one. On a ZongBu shop it also logs that insert to an Upg table.
 */
package com.bralarel.client.DaYinGuanLi.Prn_Department;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.framework.beans.Prn_Department;
import com.bralarel.framework.beans.RenShiBuMen;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.Window;

import javax.swing.JOptionPane;

public class AddPrn_DepartmentDlg extends AddBeanBaseDlg {

	public AddPrn_DepartmentDlg() {
	}

	public AddPrn_DepartmentDlg(Window parent) {
		super(parent);
	}

	/*************************************************
	 * 生成新的出品部门编号
	 */
	private String getCpbmID(RenShiBuMen lrbm, Prn_Department cpbm) {
		// 判断名称是否存在
		if (existLikeName(cpbm.getName())) {
			JOptionPane.showMessageDialog(getOwner(),
				getMessage("AddPrn_DepartmentDlg.likeName"));
			return null;
		}

		// 查出最大的id
		String sql = "";
		// Only the last character of the ID is read, and the descending sort puts the greatest ID
		// with this prefix first; e.g. department A holding A1 and A2 yields 2.
		sql += "SELECT RIGHT(ID,1) \n";
		sql += "FROM Prn_Department\n";
		sql += String.format("WHERE ID LIKE '%s%%'\n", lrbm.getDepartmentID());
		sql += "ORDER BY ID DESC\n";
		String maxId = (String) spring.executeSqlRetObj(sql);
		// No matching row gives null, so numbering starts from 0 for the first ID under this
		// department.
		if (maxId == null) {
			maxId = "0";
		}

		// 得到新的id
		maxId = createIncStr(maxId);
		return lrbm.getDepartmentID() + maxId;
	}

	/*************************************************
	 * 判断名称是否已经重复
	 */
	private boolean existLikeName(String chuPingBuMing) {
		// 转义单引号，防止SQL注入
		String safeName = chuPingBuMing == null ? null : chuPingBuMing.replace("'", "''");
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += " FROM Prn_Department\n";
		// Exact match on the whole name after quote doubling, so a'b is sent as a''b.
		sql += String.format("WHERE [Name] = '%s'\n", safeName);
		Integer count = (Integer) spring.executeSqlRetObj(sql);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/*************************************************
	 * 根据默认的的利润部门名查到利润部门实例
	 */
	@SuppressWarnings("unused")
	private RenShiBuMen getLrbm() {
		String sql = String.format("WHERE DepartmentName = '%s'",
			getMessage("AddPrn_DepartmentDlg.mrbm"));
		RenShiBuMen lrbm = (RenShiBuMen) spring.loadBean(
			"RenShiBuMen",
			sql);

		// 增加默认的利润部门记录
		if (lrbm == null) {
			lrbm = new RenShiBuMen();
			// The created default department gets the fixed ID Z and has NoShowInCash set.
			lrbm.setDepartmentID("Z");
			lrbm.setDepartmentName(getMessage("AddPrn_DepartmentDlg.mrbm"));
			lrbm.setNoShowInCash(true);
			Object id = spring.saveOrUpdate(lrbm);
			// 将新增的记录写入升级表中
			String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID,
				"");
			if (GlobalFunctions.isZongBu(shopID)) {
				String className = lrbm.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					// The log table name is the bean's simple class name plus Upg, here
					// RenShiBuMenUpg. The id returned by the save must be an Integer for the cast
					// below.
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer) id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
		}
		return lrbm;
	}

}
