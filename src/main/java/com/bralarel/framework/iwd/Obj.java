/*
 * Describes one entity: its name, table, parent, abstract flag and display name, and answers
 * lookups over its attribute list. The vector passed to the constructor is kept as is and returned
 * by getAllAttrs. Every lookup scans that list in order and returns the first match, or null when
 * there is none.
 */
package com.bralarel.framework.iwd;

import java.util.Vector;

/**
 * 一个实体对象 (framework.beans 中的一个 @Entity 类) 的描述, 由 IWD 载入时生成.
 */
public class Obj {
	private String name;
	private String tableName;
	private String parentName;
	private Boolean isAbstract;
	private String dspName;
	private Vector<Attr> allAttrs;

	Obj(String name, String tableName, String parentName, Boolean isAbstract, Vector<Attr> allAttrs) {
		this.name = name;
		this.tableName = tableName;
		this.parentName = parentName;
		this.isAbstract = isAbstract;
		// The display name starts out equal to the entity name.
		this.dspName = name;
		this.allAttrs = allAttrs;
	}

	public String getName() {		return name;	}
	/** 单表继承的子类存放在根类的表中 */
	public String getTableName() {		return tableName;	}
	public String getParentName() {		return parentName;	}
	public Boolean getIsAbstract() {		return isAbstract;	}
	public String getDspName() {		return dspName;	}
	public Vector<Attr> getAllAttrs() {		return allAttrs;	}

	/**
	 * Builds a new vector on each call, in list order; it is empty when no attribute is
	 * relatedObj.
	 */
	public Vector<Attr> getRelatedObjAttr() {
		Vector<Attr> attrs = new Vector<Attr>();
		for (Attr attr : allAttrs) {
			if (attr.getType() == Attr.AttrType.relatedObj)
				attrs.add(attr);
		}
		return attrs;
	}

	/**
	 * The exact match is tried first and wins. With attributes "id" and "ID", asking for "ID"
	 * returns "ID", while asking for "Id" returns whichever of the two comes first.
	 */
	public Attr getAttrByName(String attrName) {
		for (Attr attr : allAttrs) {
			if (attr.getName().equals(attrName))
				return attr;
		}
		// 列名不区分大小写
		for (Attr attr : allAttrs) {
			if (attr.getName().equalsIgnoreCase(attrName))
				return attr;
		}
		return null;
	}

	public Attr getIdAttr() {
		return getAttrByType(Attr.AttrType.idAttr);
	}

	public Attr getLogicIdAttr() {
		return getAttrByType(Attr.AttrType.logicIdAttr);
	}

	public Attr getNamingAttr() {
		return getAttrByType(Attr.AttrType.namingAttr);
	}

	/**
	 * With several attributes of one type, only the first is ever returned.
	 */
	private Attr getAttrByType(Attr.AttrType type) {
		for (Attr attr : allAttrs) {
			if (attr.getType() == type)
				return attr;
		}
		return null;
	}
}
