/*
 * Holds the metadata of one attribute of a model object: its column and property name, display
 * name, role, data type, relation to another object and UI flags. Instances are mutable beans with
 * defaults: a common attribute of type STRING, display length 40, visible, modifiable, nullable
 * and repeatable. createNewCopy copies it field by field, so setters called on the copy leave the
 * original untouched.
 */
package com.bralarel.framework.iwd;

/**
 * 对象的一个属性. IWD 从实体类的 getter 读出, 界面和报表也直接 new 一个作临时列.
 * 名称即数据库列名, 也是 bean 的属性名 (set/get 后的部分).
 */
public class Attr {
	public enum AttrType {
		idAttr,			// PID
		commomAttr,
		logicIdAttr,	// 业务编号 XxxID
		namingAttr,		// 名称 XxxName
		relatedObj
	}

	/**
	 * IWD chooses the type from the getter's return type and annotations; ID marks logic ids and
	 * relation columns that hold a PID.
	 */
	public enum DataType {
		ID, STRING, TEXT, INT, DOUBLE, BOOLEAN, DATE, TIME, ENUM, INPUT_ENUM, IP, PWD, BLOB
	}

	/**
	 * IWD's loader sets BothWayN_1 for a many-to-one getter and BothWay1_N for one-to-many; it
	 * sets neither for plain columns.
	 */
	public enum RelationType {
		BothWay1_N, BothWayN_1, BothWayN_N
	}

	public enum OrderMode {
		ASC, DESC
	}

	private String name;
	private String dspName;
	private AttrType type = AttrType.commomAttr;
	private DataType dataType = DataType.STRING;
	private RelationType relationType;
	private String relatedObjName;
	private String relateColName;	// 1:N 时子对象中指向本对象的列
	/**
	 * A readable description of the allowed values, such as Enum(Xxx) for enum columns or a
	 * numeric range for doubles, which IWD.createAttr fills in.
	 */
	private String dataScope;
	private Object defaultValue;
	private Integer dspLen = 40;
	/**
	 * These flags are boxed but start non-null and change only through setters taking primitives,
	 * so their getters never return null.
	 */
	private Boolean visible = true;
	private Boolean canBeMod = true;
	private Boolean canBeNull = true;
	private Boolean canBeRepeat = true;
	private Boolean isController = false;
	private Boolean isDelWithParent = false;
	private OrderMode orderMode;
	private String mOCName;			// 声明该属性的对象

	/**
	 * IWD uses this so that a single-table subclass gets its own Attr objects for the parent's
	 * columns; defaultValue is copied as a reference, not cloned.
	 */
	public Attr createNewCopy() {
		Attr attr = new Attr();
		attr.name = name;
		attr.dspName = dspName;
		attr.type = type;
		attr.dataType = dataType;
		attr.relationType = relationType;
		attr.relatedObjName = relatedObjName;
		attr.relateColName = relateColName;
		attr.dataScope = dataScope;
		attr.defaultValue = defaultValue;
		attr.dspLen = dspLen;
		attr.visible = visible;
		attr.canBeMod = canBeMod;
		attr.canBeNull = canBeNull;
		attr.canBeRepeat = canBeRepeat;
		attr.isController = isController;
		attr.isDelWithParent = isDelWithParent;
		attr.orderMode = orderMode;
		attr.mOCName = mOCName;
		return attr;
	}

	public String getName() {		return name;	}
	public void setName(String name) {		this.name = name;	}
	public String getDspName() {		return dspName;	}
	public void setDspName(String dspName) {		this.dspName = dspName;	}
	public AttrType getType() {		return type;	}
	public void setType(AttrType type) {		this.type = type;	}
	public DataType getDataType() {		return dataType;	}
	public void setDataType(DataType dataType) {		this.dataType = dataType;	}
	public RelationType getRelationType() {		return relationType;	}
	public void setRelationType(RelationType relationType) {		this.relationType = relationType;	}
	public String getRelatedObjName() {		return relatedObjName;	}
	public void setRelatedObjName(String relatedObjName) {		this.relatedObjName = relatedObjName;	}
	public String getRelateColName() {		return relateColName;	}
	/**
	 * This setter and the other package-private ones below can be called only from this package,
	 * as IWD does while loading, so outside code can read these values but not change them.
	 */
	void setRelateColName(String relateColName) {		this.relateColName = relateColName;	}
	public String getDataScope() {		return dataScope;	}
	public void setDataScope(String dataScope) {		this.dataScope = dataScope;	}
	public Object getDefaultValue() {		return defaultValue;	}
	public void setDefaultValue(Object defaultValue) {		this.defaultValue = defaultValue;	}
	public Integer getDspLen() {		return dspLen;	}
	public Boolean getVisible() {		return visible;	}
	public void setVisible(boolean visible) {		this.visible = visible;	}
	public Boolean getCanBeMod() {		return canBeMod;	}
	public void setCanBeMod(boolean canBeMod) {		this.canBeMod = canBeMod;	}
	public Boolean getCanBeNull() {		return canBeNull;	}
	void setCanBeNull(boolean canBeNull) {		this.canBeNull = canBeNull;	}
	public Boolean getCanBeRepeat() {		return canBeRepeat;	}
	void setCanBeRepeat(boolean canBeRepeat) {		this.canBeRepeat = canBeRepeat;	}
	public Boolean getIsController() {		return isController;	}
	void setIsController(boolean isController) {		this.isController = isController;	}
	public Boolean getIsDelWithParent() {		return isDelWithParent;	}
	void setIsDelWithParent(boolean isDelWithParent) {		this.isDelWithParent = isDelWithParent;	}
	public OrderMode getOrderMode() {		return orderMode;	}
	void setOrderMode(OrderMode orderMode) {		this.orderMode = orderMode;	}
	public String getMOCName() {		return mOCName;	}
	void setMOCName(String mOCName) {		this.mOCName = mOCName;	}
}
