package com.bralarel.framework.iwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralarel.framework.beans.Enabled;

import java.util.Vector;

import org.junit.Test;

/**
 * The model read off the entity beans: what SpringContextAdapter/DaoUtil build their SQL from.
 */
public class IWDTest {
	private IWD iwd = IWD.getInstance();

	@Test
	public void singleTableSubclassUsesRootTableAndInheritsColumnsInOrder() {
		Obj staff = iwd.getObjByName("Staff");
		assertEquals("XiTongYongHu", staff.getTableName());
		assertEquals("XiTongYongHu", staff.getParentName());
		assertFalse(staff.getIsAbstract());
		assertTrue(iwd.getObjByName("XiTongYongHu").getIsAbstract());

		Vector<Attr> attrs = staff.getAllAttrs();
		assertEquals("PID", attrs.get(0).getName());
		assertEquals(Attr.AttrType.idAttr, staff.getIdAttr().getType());
		assertEquals("PIDTmp", attrs.get(1).getName());
		assertEquals("StaffID", staff.getLogicIdAttr().getName());
		assertEquals("StaffName", staff.getNamingAttr().getName());
		assertEquals("XiTongYongHu", staff.getAttrByName("StaffID").getMOCName());
		assertEquals(Attr.DataType.BOOLEAN, staff.getAttrByName("Orderable").getDataType());
	}

	@Test
	public void relationsKeepTheForeignKeyColumnOnTheManySide() {
		Obj user = iwd.getObjByName("XiTongYongHu");
		Attr zu = user.getAttrByName("Zu");
		assertEquals(Attr.RelationType.BothWayN_1, zu.getRelationType());
		assertEquals("YongHuZu", zu.getRelatedObjName());

		Attr rights = user.getAttrByName("TongYongQuanXians");
		assertEquals(Attr.AttrType.relatedObj, rights.getType());
		assertEquals(Attr.RelationType.BothWay1_N, rights.getRelationType());
		assertEquals("User_TongYongQuanXian", rights.getRelatedObjName());
		assertEquals("Usr", rights.getRelateColName());
		assertTrue(rights.getIsDelWithParent());
		assertTrue(user.getRelatedObjAttr().contains(rights));
		Attr back = iwd.getObjByName("User_TongYongQuanXian").getAttrByName("Usr");
		assertEquals(Attr.RelationType.BothWayN_1, back.getRelationType());
	}

	@Test
	public void columnTypesFollowTheBeanProperties() {
		Obj bill = iwd.getObjByName("Bi_QueueBill");
		assertEquals(Attr.DataType.ENUM, bill.getAttrByName("Status").getDataType());
		assertEquals("Enum(OrderBillStatus)", bill.getAttrByName("Status").getDataScope());
		assertEquals(Attr.DataType.TIME, bill.getAttrByName("BeginTime").getDataType());
		assertEquals(Attr.DataType.BLOB, iwd.getObjByName("MN_PhotoUpg").getAttrByName("Picture").getDataType());
		assertEquals(Attr.DataType.TEXT, iwd.getObjByName("CaiPing").getAttrByName("JianJie").getDataType());
		assertNull(iwd.getObjByName("NoSuchBean"));
	}

	@Test
	public void enumItemsConvertThroughTheBeansOwnMethods() {
		Vector<EnumDef> items = iwd.getEnumNameToItems().get("Enabled");
		assertEquals(2, items.size());
		assertEquals("Enable", items.get(0).getEnumItemName());
		assertEquals("Disable", Enabled.convertToString(Enabled.Disable, iwd));
		assertEquals(Enabled.Disable, Enabled.convertFromString("Disable", iwd));
	}

	@Test
	public void simplifiedToTraditional() {
		assertEquals("正在連接數據庫，請您稍候...", IWD.SimToTra("正在连接数据库，请您稍候..."));
	}
}
