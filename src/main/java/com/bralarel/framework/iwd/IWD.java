/*
 * Builds, once per process, an in-memory model of the entity and enum classes found in the beans
 * package. It scans the package, loads the classes without initialising them, and reads their JPA
 * annotations and their getter order from the class files. load registers enums at once and
 * collects entities, then turns each entity into an Obj, recursing into entity superclasses so
 * that parents are built first. SimToTra is a separate static helper that converts characters
 * through a fixed pair table.
 */
package com.bralarel.framework.iwd;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javassist.bytecode.ClassFile;
import javassist.bytecode.MethodInfo;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对象模型: framework.beans 中的实体类 (Obj, 属性 Attr) 与枚举 (EnumDef).
 * 没有定义文件, 载入时从实体类的注解读出: 属性按 getter 在类中的顺序, 名称为 @Column 的列名
 * (没有时为 getter 去掉 get), 显示名取名称. 单表继承的子类含父类的属性, 表为根类的表, 根对象的
 * parentName 为 "".
 */
public class IWD {
	public enum LanguageType {
		SimplifiedChinese, TraditionalChinese, English
	}

	private static final String BEANS_PACKAGE = "com.bralarel.framework.beans";
	// 不在界面上显示的列
	private static final String[] HIDDEN_ATTRS = { "PIDTmp", "ShopID", "ShopName" };

	/**
	 * Assigned only after load returns, so a caller of the synchronized getInstance never sees a
	 * half-filled model.
	 */
	private static IWD instance;

	/** An enum item's display name is the message "<Enum>.<Item>" (read before the Spring context exists). */
	private static final SpringMessageSourceSupport MESSAGES = new SpringMessageSourceSupport();
	static {
		// The base name is set in a static block, so it is in place before any getInstance call
		// can reach addEnum.
		MESSAGES.setBasename("StringResource");
	}

	/** 第一次取时载入 */
	public static synchronized IWD getInstance() {
		if (instance == null) {
			IWD iwd = new IWD();
			iwd.load();
			instance = iwd;
		}
		return instance;
	}

	/**
	 * The flag is ignored; this overload behaves exactly like getInstance().
	 */
	public static IWD getInstance(boolean b) {
		return getInstance();
	}

	/** 程序启动时载入 */
	public static void autoLoad() {
		getInstance();
	}

	/**
	 * Keyed by the entity's simple name; addObj also uses it as a cache of objects it has already
	 * built.
	 */
	private Map<String, Obj> nameToObj = new HashMap<String, Obj>();
	/**
	 * Keyed by the enum's simple name; each vector lists the constants in declaration order.
	 */
	private Map<String, Vector<EnumDef>> enumNameToItems = new HashMap<String, Vector<EnumDef>>();

	private IWD() {}

	public Obj getObjByName(String name) {
		return nameToObj.get(name);
	}

	/** XxxEx 对象 (如 XiaoFeiCaiPingEx) 也是实体, 同样查找 */
	public Obj getObjExByName(String name) {
		return getObjByName(name);
	}

	public Map<String, Vector<EnumDef>> getEnumNameToItems() {
		// Returns the live map, not a copy, so a change made by a caller is seen by every user of
		// the singleton.
		return enumNameToItems;
	}

	public static String setFirstCharToUpper(String str) {
		if (str == null || str.length() == 0)
			return str;
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	public static String setFirstCharToLower(String str) {
		if (str == null || str.length() == 0)
			return str;
		return Character.toLowerCase(str.charAt(0)) + str.substring(1);
	}

	private void load() {
		List<Class<?>> entities = new ArrayList<Class<?>>();
		for (String className : findClassNames(BEANS_PACKAGE)) {
			try {
				// Passing false for initialize loads the class without running its static
				// initialisers, so scanning runs no bean code.
				Class<?> c = Class.forName(BEANS_PACKAGE + "." + className, false, IWD.class.getClassLoader());
				if (c.isEnum())
					addEnum(c);
				else if (c.isAnnotationPresent(Entity.class))
					entities.add(c);
			} catch (Throwable e) {
				// A class that fails to load is logged and skipped, so one bad class does not stop
				// the rest of the scan.
				logger.error(String.format("cannot load bean class [%s]: %s", className, e));
			}
		}
		for (Class<?> c : entities) {
			try {
				addObj(c);
			} catch (Throwable e) {
				logger.error(String.format("cannot read bean class [%s]: %s", c.getSimpleName(), e));
			}
		}
		logger.info(String.format("IWD loaded %d objects, %d enums", nameToObj.size(), enumNameToItems.size()));
	}

	/** 包中的类名(不含内部类), 包在目录或 jar 中 */
	public static List<String> findClassNames(String packageName) {
		// The TreeSet drops duplicates when the package appears under several roots and keeps the
		// names in alphabetical order.
		TreeSet<String> names = new TreeSet<String>();
		String path = packageName.replace('.', '/');
		try {
			Enumeration<URL> urls = IWD.class.getClassLoader().getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("jar".equals(url.getProtocol())) {
					JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
					Enumeration<JarEntry> entries = jar.entries();
					while (entries.hasMoreElements()) {
						String entry = entries.nextElement().getName();
						// With path com/bralarel/framework/beans, the entry
						// com/bralarel/framework/beans/CaiPing.class passes. An entry in a
						// sub-package has another slash after the prefix and is skipped.
						if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) == -1)
							addClassName(names, entry.substring(path.length() + 1));
					}
				} else {
					// Any other protocol is treated as a directory; list() gives null for a
					// non-directory, and the loop condition handles that. Sub-folder names are
					// dropped later because they lack .class.
					String[] files = new File(url.toURI()).list();
					for (int i = 0; files != null && i < files.length; i++)
						addClassName(names, files[i]);
				}
			}
		} catch (Exception e) {
			logger.error(String.format("cannot list package [%s]: %s", packageName, e));
		}
		return new ArrayList<String>(names);
	}

	private static void addClassName(TreeSet<String> names, String fileName) {
		// Names containing '$' are nested or anonymous classes and are dropped; CaiPing.class
		// yields CaiPing.
		if (fileName.endsWith(".class") && fileName.indexOf('$') == -1)
			names.add(fileName.substring(0, fileName.length() - ".class".length()));
	}

	private void addEnum(Class<?> c) {
		Vector<EnumDef> items = new Vector<EnumDef>();
		for (Object item : c.getEnumConstants()) {
			String itemName = ((Enum<?>) item).name();
			items.add(new EnumDef(c.getSimpleName(), itemName, MESSAGES.getMessage(c.getSimpleName() + "." + itemName)));
		}
		enumNameToItems.put(c.getSimpleName(), items);
	}

	private Obj addObj(Class<?> c) throws Exception {
		// A parent reached through several subclasses is built only once, and a later call from
		// load returns early.
		Obj obj = nameToObj.get(c.getSimpleName());
		if (obj != null)
			return obj;

		Vector<Attr> attrs = new Vector<Attr>();
		String tableName;
		String parentName = "";
		Class<?> sup = c.getSuperclass();
		// Only an @Entity superclass counts; any other superclass, including Object, makes this
		// class a root.
		if (sup != null && sup.isAnnotationPresent(Entity.class)) {
			// 单表继承: 父类的列在前, 表为根类的表
			Obj parent = addObj(sup);
			parentName = parent.getName();
			tableName = parent.getTableName();
			// The parent's attributes are copied rather than shared, so a change to the child's
			// attributes does not reach the parent's Obj.
			for (Attr attr : parent.getAllAttrs())
				attrs.add(attr.createNewCopy());
		} else {
			Table table = c.getAnnotation(Table.class);
			tableName = (table != null && table.name().length() > 0) ? table.name() : c.getSimpleName();
		}
		// getterNames reads only this class's own file, so inherited getters reach attrs only
		// through the parent copy above.
		List<String> getters = getterNames(c);
		for (String getter : getters) {
			Method m = c.getDeclaredMethod(getter);
			// Static getters, @Transient getters and getters with no javax.persistence annotation
			// are skipped, so helper getters never become attributes.
			if (Modifier.isStatic(m.getModifiers()) || m.isAnnotationPresent(Transient.class) || !isMapped(m))
				continue;
			// 有自己的编号 (YuFuDingJin 的 YuFuDingJinID) 时, 通用的 ID, Name 列不是属性
			if ((getter.equals("getID") || getter.equals("getName")) && getters.contains("get" + c.getSimpleName() + "ID"))
				continue;
			attrs.add(createAttr(c, m));
		}
		// Logic id and naming roles are chosen only for root objects; a subclass keeps the roles
		// copied from its parent.
		if (parentName.equals("")) {
			Attr logicId = pickAttr(c.getSimpleName(), attrs, "ID");
			if (logicId != null) {
				logicId.setType(Attr.AttrType.logicIdAttr);
				logicId.setDataType(Attr.DataType.ID);
				logicId.setCanBeNull(false);
				logicId.setCanBeRepeat(false);
				logicId.setOrderMode(Attr.OrderMode.ASC);
			}
			Attr naming = pickAttr(c.getSimpleName(), attrs, "Name");
			if (naming != null) {
				naming.setType(Attr.AttrType.namingAttr);
				naming.setCanBeNull(false);
			}
		}
		obj = new Obj(c.getSimpleName(), tableName, parentName, Modifier.isAbstract(c.getModifiers()), attrs);
		nameToObj.put(obj.getName(), obj);
		return obj;
	}

	/** 类中无参 getter 的名称, 按它们在类文件中的 (即源码) 顺序 */
	private static List<String> getterNames(Class<?> c) throws Exception {
		List<String> names = new ArrayList<String>();
		// The raw class file is read because getDeclaredMethods gives no set order, while the
		// class file keeps declaration order.
		InputStream in = c.getResourceAsStream(c.getSimpleName() + ".class");
		try {
			ClassFile cf = new ClassFile(new DataInputStream(in));
			for (MethodInfo mi : cf.getMethods()) {
				// A descriptor starting with "()" means no parameters. The contains check lists a
				// repeated name once, and the length check excludes a bare get.
				if (mi.getName().startsWith("get") && mi.getName().length() > 3
						&& mi.getDescriptor().startsWith("()") && !names.contains(mi.getName()))
					names.add(mi.getName());
			}
		} finally {
			in.close();
		}
		return names;
	}

	private static boolean isMapped(Method m) {
		for (Annotation a : m.getAnnotations()) {
			// Any JPA annotation, such as Column, Id or OneToMany, marks the getter as mapped;
			// Hibernate-only annotations alone do not.
			if (a.annotationType().getName().startsWith("javax.persistence."))
				return true;
		}
		return false;
	}

	private Attr createAttr(Class<?> c, Method m) throws Exception {
		Attr attr = new Attr();
		Column col = m.getAnnotation(Column.class);
		// @Column(name="CaiPingID") gives CaiPingID, and getBeiZhu without a column name gives
		// BeiZhu.
		attr.setName(col != null && col.name().length() > 0 ? col.name() : m.getName().substring(3));
		attr.setDspName(attr.getName());
		attr.setMOCName(c.getSimpleName());
		for (String hidden : HIDDEN_ATTRS) {
			if (hidden.equals(attr.getName()))
				attr.setVisible(false);
		}
		Class<?> t = m.getReturnType();
		// The branches are checked in this order and only one applies, so an @Id getter that also
		// carries a relation annotation is treated as the id.
		if (m.isAnnotationPresent(Id.class)) {
			attr.setType(Attr.AttrType.idAttr);
			// The primary key is typed INT and hidden, whatever its Java type.
			attr.setDataType(Attr.DataType.INT);
			attr.setVisible(false);
		} else if (m.isAnnotationPresent(ManyToOne.class)) {
			// 列中存放相关对象的 PID
			attr.setType(Attr.AttrType.relatedObj);
			attr.setRelationType(Attr.RelationType.BothWayN_1);
			attr.setDataType(Attr.DataType.ID);
			attr.setRelatedObjName(t.getSimpleName());
			attr.setIsController(true);
		} else if (m.isAnnotationPresent(OneToMany.class)) {
			// 没有列: 子对象的 relateColName 列指向本对象
			OneToMany otm = m.getAnnotation(OneToMany.class);
			Class<?> child = otm.targetEntity();
			// targetEntity defaults to void.class, and then the child type comes from the generic
			// return type, so List<CaiPing> gives CaiPing. A raw collection type fails this cast,
			// and load logs the error and skips the whole class.
			if (child == void.class)
				child = (Class<?>) ((ParameterizedType) m.getGenericReturnType()).getActualTypeArguments()[0];
			attr.setType(Attr.AttrType.relatedObj);
			attr.setRelationType(Attr.RelationType.BothWay1_N);
			attr.setDataType(Attr.DataType.ID);
			attr.setRelatedObjName(child.getSimpleName());
			// The child's property named by mappedBy becomes the column that points back to this
			// object.
			attr.setRelateColName(propertyName(child, otm.mappedBy()));
			// The children are deleted with the parent when either Hibernate's @Cascade or the JPA
			// cascade list contains a delete-type value; either one is enough.
			boolean delWithParent = false;
			org.hibernate.annotations.Cascade hc = m.getAnnotation(org.hibernate.annotations.Cascade.class);
			if (hc != null)
				for (org.hibernate.annotations.CascadeType hct : hc.value())
					delWithParent |= (hct == org.hibernate.annotations.CascadeType.ALL
							|| hct == org.hibernate.annotations.CascadeType.DELETE
							|| hct == org.hibernate.annotations.CascadeType.REMOVE
							|| hct == org.hibernate.annotations.CascadeType.DELETE_ORPHAN);
			for (CascadeType ct : otm.cascade())
				delWithParent |= (ct == CascadeType.ALL || ct == CascadeType.REMOVE);
			attr.setIsDelWithParent(delWithParent);
		} else {
			attr.setDataType(dataTypeOf(m, t));
			if (attr.getDataType() == Attr.DataType.ENUM)
				attr.setDataScope(String.format("Enum(%s)", t.getSimpleName()));
			else if (attr.getDataType() == Attr.DataType.DOUBLE)
				attr.setDataScope("Double(0-2147483647)");
		}
		return attr;
	}

	/** 子类中 mappedBy 属性的名称 (即列名) */
	private static String propertyName(Class<?> c, String mappedBy) {
		// Walks c and its superclasses, so a property declared on the child's parent entity is
		// found. mappedBy caiPing matches getCaiPing and returns CaiPing in the getter's casing;
		// with no match the name is only capitalised.
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equalsIgnoreCase("get" + mappedBy) && m.getParameterTypes().length == 0)
					return m.getName().substring(3);
			}
		}
		return setFirstCharToUpper(mappedBy);
	}

	private static Attr.DataType dataTypeOf(Method m, Class<?> t) {
		// Order matters: integer kinds are tested before Number so Integer does not become DOUBLE,
		// and Timestamp before Date because Timestamp extends Date.
		if (t.isEnum())
			return Attr.DataType.ENUM;
		if (t == String.class) {
			Column col = m.getAnnotation(Column.class);
			if (col != null && "TEXT".equalsIgnoreCase(col.columnDefinition()))
				return Attr.DataType.TEXT;
			// A getter ending in MiMa, Pwd or Password, such as getLoginPwd, marks a password
			// field.
			if (m.getName().matches("get\\w*(MiMa|Pwd|Password)"))
				return Attr.DataType.PWD;
			return Attr.DataType.STRING;
		}
		if (t == Integer.class || t == int.class || t == Long.class || t == long.class
				|| t == Short.class || t == short.class || t == Byte.class || t == byte.class)
			return Attr.DataType.INT;
		// Any other Number, such as BigDecimal, lands here; primitive double and float are listed
		// because they are not Number subclasses.
		if (Number.class.isAssignableFrom(t) || t == double.class || t == float.class)
			return Attr.DataType.DOUBLE;
		if (t == Boolean.class || t == boolean.class)
			return Attr.DataType.BOOLEAN;
		if (java.sql.Timestamp.class.isAssignableFrom(t))
			return Attr.DataType.TIME;
		if (java.util.Date.class.isAssignableFrom(t))
			return Attr.DataType.DATE;
		if (java.sql.Blob.class.isAssignableFrom(t) || t == byte[].class)
			return Attr.DataType.BLOB;
		return Attr.DataType.STRING;
	}

	/**
	 * 业务编号 / 名称属性: 字符串列, 名为 suffix (ID, Name), 或 对象名开头 + suffix
	 * (CaiPing 的 CaiPingID), 否则第一个以 suffix 结尾的.
	 */
	private static Attr pickAttr(String objName, Vector<Attr> attrs, String suffix) {
		List<Attr> candidates = new ArrayList<Attr>();
		for (Attr attr : attrs) {
			// Only visible, common STRING attributes qualify, so the id, relation columns and
			// hidden ShopID are never picked.
			if (attr.getType() == Attr.AttrType.commomAttr && attr.getDataType() == Attr.DataType.STRING
					&& attr.getName().endsWith(suffix) && attr.getVisible())
				candidates.add(attr);
		}
		for (Attr attr : candidates) {
			if (attr.getName().equals(suffix))
				return attr;
		}
		for (Attr attr : candidates) {
			// For object CaiPing with candidates LeiBieID and CaiPingID and no bare ID, LeiBie is
			// not a prefix of CaiPing but CaiPing is, so CaiPingID is chosen.
			if (objName.startsWith(attr.getName().substring(0, attr.getName().length() - suffix.length())))
				return attr;
		}
		// Otherwise the first candidate in attribute order is taken, with inherited columns first;
		// with no candidates the result is null.
		return candidates.isEmpty() ? null : candidates.get(0);
	}

	/**
	 * 简体转繁体 (界面语言为繁体中文时), 表中没有的字不变.
	 */
	public static String SimToTra(String str) {
		if (str == null)
			return null;
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			// Each char is looked up alone, so characters missing from the table pass through
			// unchanged.
			Character tra = SIM_TO_TRA.get(str.charAt(i));
			sb.append(tra != null ? tra.charValue() : str.charAt(i));
		}
		return sb.toString();
	}

	// 简体字与繁体字成对排列
	private static final String SIM_TRA_PAIRS = ""
			+ "这這个個们們来來时時为為说說国國会會对對过過没沒还還发發后後么麼点點现現实實动動问問间間开開关關长長门門见見进進与與种種样樣经經头頭两兩东東车車电電话話业業学學"
			+ "应應机機当當无無从從将將书書员員单單务務价價额額数數据據库庫请請连連设設处處错錯误誤确確认認删刪启啟闭閉网網络絡档檔录錄户戶码碼号號输輸选選择擇项項类類别別称稱"
			+ "状狀态態费費钱錢币幣银銀积積优優结結账賬帐帳饭飯汤湯鸡雞鱼魚虾蝦饮飲烧燒锅鍋厅廳楼樓层層区區预預订訂约約队隊纸紙张張报報统統计計销銷营營仓倉货貨调調拨撥盘盤损損"
			+ "采採购購总總锁鎖钟鐘试試软軟册冊钥鑰谢謝败敗获獲载載读讀写寫传傳导導备備权權级級组組织織构構岗崗职職资資讯訊显顯隐隱页頁维維护護换換转轉并並赠贈则則规規标標准準"
			+ "签簽条條扫掃证證产產贵貴宾賓厨廚划劃兑兌奖獎励勵汇匯储儲挂掛团團视視频頻图圖声聲响響铃鈴灯燈线線终終断斷邮郵达達运運递遞节節庆慶杂雜乐樂欢歡临臨顾顧满滿减減随隨"
			+ "协協议議宝寶键鍵帮幫于於验驗赔賠补補让讓给給卖賣买買质質续續纪紀记記询詢惯慣齐齊离離闲閒执執负負责責创創几幾万萬亿億园園场場坏壞块塊钮鈕双雙壶壺罗羅测測础礎习習"
			+ "决決净淨冻凍凉涼刘劉壮壯妈媽娱娛宁寧宽寬尽盡岁歲师師广廣庄莊径徑忆憶怀懷恋戀惊驚扑撲扩擴扬揚拟擬挡擋挥揮摄攝击擊敌敵昼晝术術杀殺杨楊极極枪槍桥橋梦夢检檢欧歐残殘"
			+ "毕畢气氣汉漢沟溝泪淚泽澤洁潔浅淺济濟浏瀏览覽热熱灵靈炼煉烟煙爱愛牵牽犹猶独獨环環画畫异異疗療盖蓋盐鹽监監礼禮稳穩穷窮竞競笔筆笼籠简簡粮糧紧緊红紅纯純细細绑綁绝絕"
			+ "继繼综綜绿綠编編缓緩缴繳罚罰联聯胜勝脑腦脚腳荣榮药藥虽雖装裝觉覺讨討训訓许許论論访訪评評识識诉訴词詞译譯诚誠该該详詳语語课課谈談谁誰贝貝财財贴貼赛賽赵趙趋趨跃躍"
			+ "践踐轮輪轻輕较較辅輔辆輛辞辭边邊迁遷远遠违違迟遲适適逻邏遗遺邻鄰酱醬释釋针針钢鋼钻鑽铁鐵铺鋪链鏈锋鋒镇鎮闪閃闯闖闹鬧闻聞阅閱阶階际際陆陸陈陳险險难難雾霧静靜韩韓"
			+ "顶頂顺順须須领領题題颜顏风風飞飛饱飽饼餅馆館马馬驱驅骗騙鲜鮮鸭鴨麦麥黄黃齿齒龙龍";
	private static final Map<Character, Character> SIM_TO_TRA = new HashMap<Character, Character>();
	static {
		// The character at each even position maps to the one after it. A trailing unpaired
		// character is ignored by the i + 1 bound, and a character listed twice keeps its last
		// pairing.
		for (int i = 0; i + 1 < SIM_TRA_PAIRS.length(); i += 2)
			SIM_TO_TRA.put(SIM_TRA_PAIRS.charAt(i), SIM_TRA_PAIRS.charAt(i + 1));
	}

	private static Logger logger = LoggerFactory.getLogger(IWD.class);
}
