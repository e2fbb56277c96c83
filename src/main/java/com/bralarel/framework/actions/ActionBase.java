/*
 * Base class for front-end business actions: execute runs the permission check, then executeInner,
 * and turns an exception into a localized message. The context getters prefer an injected
 * ActionManager and fall back to SpringContextAdapter, while the database helpers always go
 * through SpringContextAdapter. Shared helpers cover the business date, shift numbers, daily line
 * IDs, print parameters, and print-job rows routed to printer queues. They also cover a cached
 * WeChat access token and the expiry or trial end date.
 */
package com.bralarel.framework.actions;

import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.msgUtil.msg.JSONObjectEx;
import com.bralarel.framework.msgUtil.sender.MsgSender;
import com.bralarel.framework.ref.RefO;
import com.bralarel.framework.ref.Sam;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 前台业务Action基类<br>
 * execute() 先检查权限(authority)，再执行 executeInner()，成功返回 SUCCESS(同一实例)，否则返回提示信息。
 * 没有 ActionManager 时(例如划菜界面直接 new 出来的 Action)，上下文取自 SpringContextAdapter。
 */
public class ActionBase {
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	public static final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * getClass returns the runtime subclass, so log lines carry the concrete action's name.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());

	private ActionManager actionManager;
	private String qxKey;
	private XiTongYongHu user;
	private AppModel appModel;
	private String replaceStr;

	public ActionBase() {
	}

	// ---------------------------------------------------------------- running

	public String execute() {
		// Any result from the check other than the SUCCESS constant is returned unchanged, such as
		// ERROR or the authenticator's message, and executeInner is skipped.
		String ret = executeAuth();
		if (ret != SUCCESS) {
			return ret;
		}
		try {
			return executeInner();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			// The caller gets the localized prefix with the exception text in brackets, for
			// example prefix[timeout], instead of an exception.
			return String.format("%s[%s]", getMessage("actionbase.exception"), e.getMessage());
		}
	}

	protected String executeAuth() {
		return authority();
	}

	/**
	 * The default does nothing and succeeds; subclasses put their work here.
	 */
	public String executeInner() {
		return SUCCESS;
	}

	/**
	 * 权限检查：设置了权限键(QXKey)时，当前用户必须拥有该通用权限。
	 */
	public String authority() {
		if (isNullStr(qxKey)) {
			return SUCCESS;
		}
		XiTongYongHu usr = getUser();
		// Once a key is set, a missing user or a missing authenticator gives ERROR rather than
		// letting the action run.
		if (usr == null || getAuthenticator() == null) {
			return ERROR;
		}
		String ret = getAuthenticator().checkTYQX(usr.getStaffID(), qxKey);
		// Returns the SUCCESS constant rather than the authenticator's equal string, because
		// execute compares by reference.
		if (SUCCESS.equals(ret)) {
			return SUCCESS;
		}
		return ret;
	}

	// ---------------------------------------------------------------- set-up

	public void setActionManager(ActionManager actionManager) {
		this.actionManager = actionManager;
	}

	public ActionManager getActionManager() {
		// Unlike the other context getters, this one falls back only when SpringContextAdapter has
		// an instance; otherwise it returns the null field.
		if (actionManager == null && SpringContextAdapter.getInstance() != null) {
			return SpringContextAdapter.getInstance().getActionManager();
		}
		return actionManager;
	}

	public void setQXKey(String qxKey) {
		this.qxKey = qxKey;
	}

	public String getQXKey() {
		return qxKey;
	}

	public void setUser(XiTongYongHu user) {
		this.user = user;
	}

	/** 未设置时取当前登录用户 */
	public XiTongYongHu getUser() {
		if (user != null) {
			return user;
		}
		// The global user is read on every call, so later logins are seen unless setUser pinned
		// one.
		return GlobalInfo.getInstance().getUser();
	}

	public void setAppModel(AppModel appModel) {
		this.appModel = appModel;
	}

	public AppModel getAppModel() {
		if (appModel != null) {
			return appModel;
		}
		return QJCSInMemManager.getInstance().getAppModel();
	}

	/**
	 * 打印单据所在表的后缀：如 "Order" 时从预订单(XiaoFeiDanOrder/XiaoFeiCaiPingOrder)取单。
	 */
	public void setReplaceStr(String replaceStr) {
		this.replaceStr = replaceStr;
	}

	/** 单据表后缀：设置了 replaceStr 时用它；否则 notNeedPlace 为 false(已转入历史单)时为 Ex，当前单为空 */
	protected String billTblSuffix(Boolean notNeedPlace) {
		if (replaceStr != null) {
			return replaceStr;
		}
		// Only an explicit FALSE selects Ex, and null behaves like TRUE. For example, billPara
		// given false reads XiaoFeiDanEx, and given null reads XiaoFeiDan.
		return Boolean.FALSE.equals(notNeedPlace) ? "Ex" : "";
	}

	// ---------------------------------------------------------------- context

	public SessionFactory getSessionFactory() {
		// These getters test the field directly rather than calling getActionManager, so without a
		// manager they take SpringContextAdapter's own beans.
		if (actionManager != null) {
			return actionManager.getSessionFactory();
		}
		return SpringContextAdapter.getInstance().getSessionFactory();
	}

	public QJCSManager getQjcsManager() {
		if (actionManager != null) {
			return actionManager.getQjcsManager();
		}
		return SpringContextAdapter.getInstance().getQjcsManager();
	}

	public SpringMessageSourceSupport getMessageSource() {
		if (actionManager != null) {
			return actionManager.getMessageSource();
		}
		return SpringContextAdapter.getInstance().getMessageSource();
	}

	public Authenticator getAuthenticator() {
		if (actionManager != null) {
			return actionManager.getAuthenticator();
		}
		// Without a manager, the authenticator is looked up as the bean named Authenticator.
		return (Authenticator) SpringContextAdapter.getInstance().getBean("Authenticator");
	}

	public String getMessage(String key) {
		return getMessageSource().getMessage(key);
	}

	public String getMessage(String key, String[] args) {
		return getMessageSource().getMessage(key, args);
	}

	/**
	 * 营业日期：参数 YingYeRiQi，没有时以今天为营业日期并保存。
	 */
	public Date getYingYeRiQi() {
		QJCSManager qjcs = getQjcsManager();
		// The null default makes a missing parameter detectable. The first call then stores
		// today's midnight, so later calls return the same date.
		Date yyrq = qjcs.getDateValue(QJCSManager.g_DateOfBusiness, null);
		if (yyrq == null) {
			yyrq = today();
			qjcs.setDateValue(QJCSManager.g_DateOfBusiness, new Timestamp(yyrq.getTime()));
		}
		return yyrq;
	}

	protected static Date today() {
		// Clears the time fields of the default-zone calendar, so 14:37:05.120 becomes
		// 00:00:00.000 of the same day.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * 当前餐段 [YongCanShiDuanID, YongCanShiDuanName, 开始时间(HH:mm), PID]：开始时间(KuaiChiShiJian)不晚于现在的最后一个餐段；
	 * 都晚于现在时取最后一个(跨夜)；没有餐段时为 ["", "", "", null]。
	 */
	public Object[] getDanQianCanDuan() {
		List<Object[]> data = executeSqlRetList(
				"SELECT YongCanShiDuanID, YongCanShiDuanName, CONVERT(varchar(5), KuaiChiShiJian, 108), PID FROM YongCanShiDuan ORDER BY 3\n");
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		// Starting from the last row covers the case where every start is later than now. With
		// starts 06:00, 11:00 and 17:00, a time of 13:20 ends on the 11:00 row. At 05:30 no row
		// qualifies, so the 17:00 row stays.
		Object[] ret = data.isEmpty() ? null : data.get(data.size() - 1);
		for (Object[] v : data) {
			// A row with a null start time never replaces the candidate.
			if (v[2] != null && String.valueOf(v[2]).compareTo(now) <= 0) {
				ret = v;
			}
		}
		return ret == null ? new Object[] { "", "", "", null } : ret;
	}

	/**
	 * 现在是否在时段 kssj 至 jssj(HH:mm)内：开始为空时为 00:00，结束为空时为 23:59；开始晚于结束时跨夜。
	 */
	public static boolean isInShiDuan(String kssj, String jssj) {
		kssj = isNullStr(kssj) ? "00:00" : kssj.trim();
		jssj = isNullStr(jssj) ? "23:59" : jssj.trim();
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		// Both bounds need two-digit hours, because text order matches clock order only for HH:mm.
		// For 09:00 to 17:00, only times between them match, inclusive. For 22:00 to 02:00, 23:30
		// and 01:00 match through the OR, and 12:00 does not.
		if (kssj.compareTo(jssj) <= 0) {
			return kssj.compareTo(now) <= 0 && now.compareTo(jssj) <= 0;
		}
		return kssj.compareTo(now) <= 0 || now.compareTo(jssj) <= 0;
	}

	public String getShopId() {
		return QJCSInMemManager.getInstance().getShopId();
	}

	/**
	 * 当前工作站的交班号：有未交班记录(Alive)时用它，否则新建一条 BC-yyMMdd-nnnn(售卡中心的交班号是 JB-，两者不能相同)。
	 */
	public String getJiaoBanHao(String stationID) {
		// With the shared-shift parameter on, an open record of any station is reused, so both the
		// station filter and its parameter are dropped.
		Boolean tongYiJiaoBan = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DuoShouYinDianTongYiJiaoBan, false);
		String sql = "SELECT JiaoBanHao\nFROM JiaoBanXinXi\nWHERE Alive <> 0\n";
		if (!tongYiJiaoBan) {
			sql += "      AND StationID = ?\n";
		}
		sql += "ORDER BY PID DESC\n";
		// ORDER BY PID DESC picks the newest open record when several are alive.
		String jiaoBanHao = (String) executeSqlRetObj(sql, tongYiJiaoBan ? new Object[0] : new Object[] { String.valueOf(stationID) });
		if (jiaoBanHao != null) {
			return jiaoBanHao;
		}
		Date yyrq = getYingYeRiQi();
		// The number is keyed on the business date, not on the calendar date.
		String strYyrq = new SimpleDateFormat("yyMMdd").format(yyrq);
		sql = "SELECT JiaoBanHao\nFROM JiaoBanXinXi\n";
		sql += "WHERE JiaoBanHao LIKE ?\n";
		sql += "ORDER BY JiaoBanHao DESC\n";
		// The LIKE pattern limits the lookup to this business day, and the text sort relies on
		// four-digit zero-padded suffixes. For example, if BC-yyMMdd-0007 is the highest, the next
		// number is BC-yyMMdd-0008.
		String maxID = (String) executeSqlRetObj(sql, "BC-" + strYyrq + "-%");
		int idx = 1;
		if (maxID != null) {
			idx = Integer.parseInt(maxID.substring(maxID.lastIndexOf('-') + 1)) + 1;
		}
		String id = String.format("BC-%s-%04d", strYyrq, idx);
		sql = "INSERT INTO JiaoBanXinXi (JiaoBanHao, StationID, Alive, StartTime, YingYeRiQi, BillNum, PrintCount)\n";
		sql += "VALUES (?, ?, 1, GETDATE(), ?, 0, 0)\n";
		// The new row is stored as alive with zero bills and prints, so the next call finds it
		// through the first query.
		executeUpdateSql(sql, id, String.valueOf(stationID), yyrq);
		return id;
	}

	public String getJiaoBanHao() {
		Prn_WorkStation ws = getQjcsManager().getWorkstation();
		// When there is no workstation, an empty station ID is used.
		return getJiaoBanHao(ws == null ? "" : ws.getID());
	}

	/**
	 * 按日期生成表 tableName 的下 num 个 ID：yyyyMMdd_nnnn。
	 */
	public String[] byDBtableAutoLineId(String tableName, int num) {
		String curDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// tableName must name a table with a text [ID] column; only the date pattern is bound as a
		// parameter.
		String sql = String.format("SELECT [ID]\nFROM %s\nWHERE [ID] LIKE ?\nORDER BY [ID] DESC\n", tableName);
		String maxId = (String) executeSqlRetObj(sql, curDate + "_%");
		int idx = 0;
		if (maxId != null) {
			try {
				// A suffix that is not a number restarts the count at 0, so the IDs begin at
				// _0001.
				idx = Integer.parseInt(maxId.substring(maxId.lastIndexOf('_') + 1));
			} catch (NumberFormatException e) {
				idx = 0;
			}
		}
		String[] ids = new String[num];
		for (int i = 0; i < num; i++) {
			// If yyyyMMdd_0012 is today's highest ID, num 3 gives _0013, _0014 and _0015; num 0
			// gives an empty array.
			ids[i] = String.format("%s_%04d", curDate, idx + i + 1);
		}
		return ids;
	}

	/**
	 * 打印用的公共参数
	 */
	public Map getComPara() {
		// The keys are {@...} placeholders filled into print templates. Phone, address, operator
		// and station name fall back to empty strings, and {@Date} is the business date, which may
		// be stored on first use.
		Map paras = new HashMap();
		QJCSManager qjcs = getQjcsManager();
		paras.put("{@CompanyName}", QJCSInMemManager.getInstance().getCompanyName());
		paras.put("{@CompanyPhone}", qjcs.getStrValue(QJCSManager.g_CompanyPhone, ""));
		paras.put("{@CompanyAddr}", qjcs.getStrValue(QJCSManager.g_CompanyAddr, ""));
		XiTongYongHu usr = getUser();
		paras.put("{@Operator}", usr == null ? "" : usr.getStaffName());
		paras.put("{@Date}", sdfDate.format(getYingYeRiQi()));
		paras.put("{@PrintTime}", sdfTime.format(new Date()));
		Prn_WorkStation ws = qjcs.getWorkstation();
		paras.put("{@StationName}", ws == null ? "" : ws.getName());
		return paras;
	}

	/**
	 * 酒吧模式下按酒楼模式开的单(单的 QTModel 或桌台类型的 TblMode 为 JLMS)走标准流程。
	 */
	public boolean isJlmsINJiuBar(String billID) {
		// ISNULL turns a missing bill mode or table mode into an empty string, and the LEFT JOINs
		// keep bills without a table. An unknown bill returns no row, so the result is false.
		String sql = "SELECT CASE WHEN ISNULL(xfd.QTModel,'') = 'JLMS' OR ISNULL(ztlx.TblMode,'') = 'JLMS' THEN 1 ELSE 0 END\n";
		sql += "FROM XiaoFeiDan xfd\n";
		sql += "LEFT JOIN ZuoTai zt ON zt.ZuoTaiID = xfd.TaiHao\n";
		sql += "LEFT JOIN ZuoTaiLeiXing ztlx ON zt.LeiXing = ztlx.PID\n";
		sql += "WHERE xfd.XiaoFeiDanID = ?\n";
		Number n = (Number) executeSqlRetObj(sql, String.valueOf(billID));
		return n != null && n.intValue() == 1;
	}

	/**
	 * A process-wide cache shared by every instance and guarded by the class lock in
	 * getAccessToken.
	 */
	private static String accessToken;
	private static long accessTokenTime;

	/**
	 * 微信公众号接口的 access_token(参数 WCAppId/WCAppSecret)，缓存到过期前；force 时重新获取。取不到时为空串。
	 */
	public String getAccessToken(boolean force) {
		synchronized (ActionBase.class) {
			// A token is reused for 7000 seconds after it is fetched. One fetched at time t is
			// fetched again by the first call after t + 7000 s, or at once when force is set.
			if (!force && accessToken != null && System.currentTimeMillis() - accessTokenTime < 7000 * 1000L) {
				return accessToken;
			}
			String appId = getQjcsManager().getStrValue(QJCSManager.WCAppId, "");
			String secret = getQjcsManager().getStrValue(QJCSManager.WCAppSecret, "");
			// Blank credentials return an empty string and leave the cache untouched.
			if (isNullStr(appId) || isNullStr(secret)) {
				return "";
			}
			String url = String.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s", appId, secret);
			try {
				// The fetch runs while holding the class lock, so concurrent callers wait for it
				// rather than fetching twice.
				String ret = new MsgSender().sendMsgByUrl(url, "", 3000L);
				String token = new JSONObjectEx(ret).getString("access_token", "");
				// A reply without access_token gives an empty string and keeps any older cached
				// token.
				if (!isNullStr(token)) {
					accessToken = token;
					accessTokenTime = System.currentTimeMillis();
				}
				return token;
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return "";
			}
		}
	}

	// ---------------------------------------------------------------- database

	public Boolean executeUpdateSql(String sql) {
		return SpringContextAdapter.getInstance().executeUpdateSql(sql);
	}

	public List executeSqlRetList(String sql) {
		return SpringContextAdapter.getInstance().executeSqlRetList(sql);
	}

	public Object executeSqlRetObj(String sql) {
		return SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}

	public Object loadBean(String className, String whereSql) {
		return SpringContextAdapter.getInstance().loadBean(className, whereSql);
	}

	public List loadBeans(String className, String whereSql) {
		return SpringContextAdapter.getInstance().loadBeans(className, whereSql);
	}

	/**
	 * The varargs overloads bind params to the ? marks in order. A call with only sql resolves to
	 * the fixed-arity overload above.
	 */
	public Boolean executeUpdateSql(String sql, Object... params) {
		return SpringContextAdapter.getInstance().executeUpdateSql(sql, params);
	}

	public List executeSqlRetList(String sql, Object... params) {
		return SpringContextAdapter.getInstance().executeSqlRetList(sql, params);
	}

	public Object executeSqlRetObj(String sql, Object... params) {
		return SpringContextAdapter.getInstance().executeSqlRetObj(sql, params);
	}

	public Object loadBean(String className, String whereSql, Object... params) {
		return SpringContextAdapter.getInstance().loadBean(className, whereSql, params);
	}

	public List loadBeans(String className, String whereSql, Object... params) {
		return SpringContextAdapter.getInstance().loadBeans(className, whereSql, params);
	}

	public Integer saveOrUpdate(Object bean) {
		return SpringContextAdapter.getInstance().saveOrUpdate(bean);
	}

	public Boolean deleteBean(String className, Integer pid) {
		return SpringContextAdapter.getInstance().deleteBean(className, pid);
	}

	/**
	 * 在一个事务中先独占锁住锁表(Bi_Lock/Bi_Lock3/Bi_Lock6)，再执行 work；各工作站的同类操作由此串行。
	 */
	protected String executeLocked(String lockTable, LockedWork work) {
		// A new session is opened rather than reusing a current one, so the work runs in this
		// method's own transaction.
		Session session = getSessionFactory().openSession();
		try {
			session.beginTransaction();
			// TABLOCKX takes an exclusive table lock that is held until commit or rollback, so
			// another caller using the same lock table waits at this query.
			session.createSQLQuery(String.format("SELECT * FROM %s WITH (TABLOCKX);\n", lockTable)).list();
			// The work's result string is returned after commit. An exception from the work rolls
			// back both its changes and the lock and yields the localized error text.
			String ret = work.run(session);
			session.getTransaction().commit();
			return ret;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			// isActive guards the rollback in case the transaction has already ended.
			if (session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
			return String.format("%s[%s]", getMessage("actionbase.exception"), e.getMessage());
		} finally {
			session.close();
		}
	}

	/**
	 * The work runs inside executeLocked's transaction and must use the given session for its
	 * changes to fall under the lock.
	 */
	protected interface LockedWork {
		String run(Session session) throws Exception;
	}

	// ---------------------------------------------------------------- print jobs

	private static final Map<DanYinDanLeiXing, String> STYLE = new LinkedHashMap<DanYinDanLeiXing, String>();
	static {
		// Maps each bill type to a base print-style name, and several types share one style; for
		// example, DCD, SXD and BDD all print with OrderMenu. Types missing from the map get no
		// print style.
		STYLE.put(DanYinDanLeiXing.DCD, "OrderMenu");
		STYLE.put(DanYinDanLeiXing.SXD, "OrderMenu");
		STYLE.put(DanYinDanLeiXing.BDD, "OrderMenu");
		STYLE.put(DanYinDanLeiXing.SLBGD, "ChangeMenuAmout");
		STYLE.put(DanYinDanLeiXing.TCD, "BackMenu");
		STYLE.put(DanYinDanLeiXing.CCD, "HurryMenu");
		STYLE.put(DanYinDanLeiXing.QDCCD, "HurryMenu");
		STYLE.put(DanYinDanLeiXing.JQD, "RespiteMenu");
		STYLE.put(DanYinDanLeiXing.QDJQD, "RespiteMenu");
		STYLE.put(DanYinDanLeiXing.QCD, "UpMenu");
		STYLE.put(DanYinDanLeiXing.QDQCD, "UpMenu");
		STYLE.put(DanYinDanLeiXing.ZTTZD, "TransferTable");
		STYLE.put(DanYinDanLeiXing.BTTZD, "TransferTable");
		STYLE.put(DanYinDanLeiXing.CPZTTZD, "TransferMenu");
		STYLE.put(DanYinDanLeiXing.MD, "Nodiscount");
		STYLE.put(DanYinDanLeiXing.JZ, "CheckOut");
		STYLE.put(DanYinDanLeiXing.KSJZ, "CheckOut");
		STYLE.put(DanYinDanLeiXing.SSJZ, "CheckOut");
		STYLE.put(DanYinDanLeiXing.LJZ, "CheckOut");
		STYLE.put(DanYinDanLeiXing.JBD, "ShiftReport");
		STYLE.put(DanYinDanLeiXing.CDZD, "TotalBill");
		STYLE.put(DanYinDanLeiXing.CDDCD, "OldOrderMenu");
		STYLE.put(DanYinDanLeiXing.CZFK, "MemberSavingBill");
	}

	/**
	 * 单据类型对应的打印样式类型；快餐模式用 _KC、酒吧模式用 _JB 的样式(有该样式时)。
	 */
	protected PrintBillType getPrintBillType(DanYinDanLeiXing lx) {
		// An unmapped type returns null, which the print-job methods treat as nothing to print.
		String name = STYLE.get(lx);
		if (name == null) {
			return null;
		}
		AppModel model = getAppModel();
		// In snack mode, DCD first looks for OrderMenu_KC and falls back to OrderMenu when no such
		// constant exists. In any other mode apart from bar, suffix is null and only the plain
		// name is tried.
		String suffix = model == AppModel.SNACK ? "_KC" : (model == AppModel.BAR ? "_JB" : null);
		for (PrintBillType t : PrintBillType.values()) {
			if (suffix != null && t.name().equals(name + suffix)) {
				return t;
			}
		}
		for (PrintBillType t : PrintBillType.values()) {
			if (t.name().equals(name)) {
				return t;
			}
		}
		// Reaching this line means the map names a style that has no PrintBillType constant.
		logger.error(String.format("no print style for [%s]", name));
		return null;
	}

	/**
	 * 写一条打印任务(Prn_PrintJob)，由打印服务按队列打印。
	 */
	public Boolean createNewPrintJob(PrintBillType jobType, Map paras, String queueID) {
		// A null type, as getPrintBillType can return, writes nothing and reports false.
		if (jobType == null) {
			return false;
		}
		byte[] bytes;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(out);
			// paras is copied into a HashMap and Java-serialized into the Paras column. A value
			// that is not Serializable makes writeObject throw, so nothing is inserted and the
			// result is false.
			os.writeObject(new HashMap(paras));
			os.close();
			bytes = out.toByteArray();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
		Object isCpbml = paras.get("{@IsCpbml}");
		String sql = "INSERT INTO Prn_PrintJob (Type, Paras, CreateTime, PrintCount, Printed, Inited, PrnQueueName, XfdID, XfdName, XfcpName, BuMen, IsCpbml)\n";
		sql += "VALUES (?, ?, ?, 1, 0, 0, ?, ?, ?, ?, ?, ?)\n";
		// The insert uses its own session and transaction, so it commits apart from any work the
		// caller is doing.
		Session session = getSessionFactory().openSession();
		session.beginTransaction();
		try {
			// The job starts with PrintCount 1 and with Printed and Inited at 0. BillID, BillName,
			// FoodName and DeptName are copied from paras into their own columns, as null where
			// absent.
			session.createSQLQuery(sql).setString(0, jobType.toString()).setBinary(1, bytes)
					.setTimestamp(2, new Timestamp(System.currentTimeMillis())).setString(3, queueID)
					.setString(4, strOf(paras.get("{@BillID}"))).setString(5, strOf(paras.get("{@BillName}")))
					.setString(6, strOf(paras.get("{@FoodName}"))).setString(7, strOf(paras.get("{@DeptName}")))
					.setInteger(8, Boolean.TRUE.equals(isCpbml) ? 1 : 0).executeUpdate();
			session.getTransaction().commit();
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			session.getTransaction().rollback();
			return false;
		} finally {
			session.close();
		}
	}

	private static String strOf(Object o) {
		return o == null ? null : String.valueOf(o);
	}

	/**
	 * 前台(楼面)打印：queueId 为空时用本工作站的打印队列。
	 */
	public void createLMLPrintJob(PrintBillType type, Map paras, String queueId) {
		// Only a null queueId triggers the lookup; an empty string is passed on as a queue name.
		if (queueId == null) {
			// Passing null skips the table-area lookup and goes straight to the workstation's
			// queue.
			queueId = getLMLQueue(null);
		}
		if (queueId == null) {
			logger.error(String.format("no print queue for [%s]", type));
			return;
		}
		createNewPrintJob(type, paras, queueId);
	}

	/** 台区的前台队列，没有时用工作站的队列 */
	private String getLMLQueue(Integer tblAreaPid) {
		String sql;
		if (tblAreaPid != null) {
			sql = "SELECT queue.ID\nFROM Prn_QueueAndOthers po\nINNER JOIN Prn_PrinterQueue queue ON po.Queue_ = queue.PID\n";
			sql += "WHERE po.TblArea = ?\n";
			String id = (String) executeSqlRetObj(sql, tblAreaPid);
			if (id != null) {
				return id;
			}
		}
		Prn_WorkStation ws = getQjcsManager().getWorkstation();
		if (ws == null) {
			return null;
		}
		sql = "SELECT queue.ID\nFROM Prn_QueueAndOthers po\nINNER JOIN Prn_PrinterQueue queue ON po.Queue_ = queue.PID\n";
		sql += "WHERE po.WorkStation = ?\n";
		// Returns null when the workstation has no queue mapping; the callers then log the gap and
		// write no job.
		return (String) executeSqlRetObj(sql, ws.getPID());
	}

	private Map billPara(DanYinDanLeiXing lx, String xfdID, List<Integer> caiPids, Boolean notNeedPlace) {
		Map paras = getComPara();
		// {@BillItemPIDs} becomes a comma list, or -1 when there are no items, so an IN list built
		// from it matches nothing rather than being empty.
		paras.put("{@BillID}", xfdID);
		paras.put("{@DaYinDanLeiXing}", lx.toString());
		paras.put("{@BillItemPIDs}", cvtIntsToStr(caiPids));
		paras.put("{@BillTblSuffix}", billTblSuffix(notNeedPlace));
		// The bill name is read from the same table family as the items: XiaoFeiDan, XiaoFeiDanEx,
		// or XiaoFeiDan plus replaceStr.
		String tbl = "XiaoFeiDan" + billTblSuffix(notNeedPlace);
		Object name = executeSqlRetObj(String.format("SELECT XiaoFeiDanName FROM %s WHERE XiaoFeiDanID = ?\n", tbl), String.valueOf(xfdID));
		paras.put("{@BillName}", name);
		return paras;
	}

	public void createLMLDaYinRenWu(DanYinDanLeiXing lx, String xfdID, List<Integer> caiPids, Boolean needCheckCfg,
			Boolean notNeedPlace, Integer tblAreaPid) {
		// Only an explicit TRUE consults the YaoLML flag; null or false prints regardless.
		if (Boolean.TRUE.equals(needCheckCfg) && !yaoDaYin(lx, "YaoLML")) {
			return;
		}
		PrintBillType type = getPrintBillType(lx);
		String queue = getLMLQueue(tblAreaPid);
		// Both type and queue are resolved before the check, so one log line covers either gap.
		if (type == null || queue == null) {
			logger.error(String.format("no print queue or style for [%s] of bill [%s]", lx, xfdID));
			return;
		}
		createNewPrintJob(type, billPara(lx, xfdID, caiPids, notNeedPlace), queue);
	}

	public void createLMLDaYinRenWu(DanYinDanLeiXing lx, String xfdID, List<Integer> caiPids, Boolean needCheckCfg,
			Boolean notNeedPlace) {
		createLMLDaYinRenWu(lx, xfdID, caiPids, needCheckCfg, notNeedPlace, null);
	}

	public void createLMLDaYinRenWu(DanYinDanLeiXing lx, String xfdID, List<Integer> caiPids) {
		// The short form checks the YaoLML flag, reads the current-bill tables, and uses the
		// workstation's queue.
		createLMLDaYinRenWu(lx, xfdID, caiPids, true, true, null);
	}

	/**
	 * 出品部门打印：菜品按出品部门(TaiQuCaiPin.ChuPingBM，菜品、小类、大类依次匹配，台区优先)分到部门的打印队列，每个部门一张单。
	 */
	public void createCPBMLDaYinRenWu(DanYinDanLeiXing lx, String xfdID, List<Integer> caiPids, Boolean notNeedPlace) {
		createCPBMLDaYinRenWu(lx, xfdID, caiPids, notNeedPlace, true);
	}

	public void createCPBMLDaYinRenWu(DanYinDanLeiXing lx, String xfdID, List<Integer> caiPids, Boolean notNeedPlace,
			Boolean needCheckCfg) {
		// && binds tighter than ||, so the flag is queried only when needCheckCfg is TRUE; an
		// empty or null item list returns before any query.
		if (caiPids == null || caiPids.isEmpty() || Boolean.TRUE.equals(needCheckCfg) && !yaoDaYin(lx, "YaoCPBUL")) {
			return;
		}
		PrintBillType type = getPrintBillType(lx);
		if (type == null) {
			return;
		}
		String ex = billTblSuffix(notNeedPlace);
		String sql = "SELECT xfcp.PID, queue.ID, dept.Name, xfcp.XiaFeiCaiPingName\n";
		sql += String.format("FROM XiaoFeiCaiPing%s xfcp\n", ex);
		sql += String.format("INNER JOIN XiaoFeiDan%s xfd ON xfcp.XiaoFeiD = xfd.PID\n", ex);
		sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
		sql += "INNER JOIN CaiPingXiaoLei cpxl ON cp.XiaoLei = cpxl.PID\n";
		sql += "LEFT JOIN ZuoTai zt ON zt.ZuoTaiID = xfd.TaiHao\n";
		// A mapping matches by dish, small category or big category, and by the bill's table area
		// or by no area. One item can therefore match several rows, which the ORDER BY ranks.
		sql += "INNER JOIN TaiQuCaiPin tqcp ON (tqcp.CaiP = cp.PID OR tqcp.CaiPingXiaoL = cpxl.PID OR tqcp.CaiPingDaiL = cpxl.DaiLei)\n";
		sql += "                          AND (tqcp.ZuoTaiQuY = zt.TaiQu OR tqcp.ZuoTaiQuY IS NULL)\n";
		sql += "INNER JOIN Prn_Department dept ON tqcp.ChuPingBM = dept.PID\n";
		sql += "INNER JOIN Prn_QueueAndOthers po ON po.Department = dept.PID\n";
		sql += "INNER JOIN Prn_PrinterQueue queue ON po.Queue_ = queue.PID\n";
		sql += "WHERE xfd.XiaoFeiDanID = ?\n";
		// caiPids become ? marks that are bound after xfdID, which is inserted at index 0 to match
		// the first ? in the WHERE clause.
		sql += String.format("      AND xfcp.PID IN (%s)\n", sqlMarks(caiPids.size()));
		// 台区指定的部门优先于不分台区的部门，菜品优先于小类、大类
		sql += "ORDER BY xfcp.PID, CASE WHEN tqcp.ZuoTaiQuY IS NULL THEN 1 ELSE 0 END,\n";
		sql += "         CASE WHEN tqcp.CaiP IS NOT NULL THEN 0 WHEN tqcp.CaiPingXiaoL IS NOT NULL THEN 1 ELSE 2 END\n";
		List<Object> params = new ArrayList<Object>(caiPids);
		params.add(0, String.valueOf(xfdID));
		List<Object[]> data = executeSqlRetList(sql, params.toArray());
		Map<String, List<Integer>> queueToPids = new LinkedHashMap<String, List<Integer>>();
		Map<String, String> queueToDept = new HashMap<String, String>();
		Map<String, String> queueToFood = new HashMap<String, String>();
		List<Integer> done = new ArrayList<Integer>();
		for (Object[] v : data) {
			Integer pid = (Integer) v[0];
			// Rows arrive sorted by item and rank, so only each item's first row counts and its
			// weaker mappings are skipped. For example, a dish mapped both for its area and for
			// all areas goes to the area's queue.
			if (done.contains(pid)) {
				continue;
			}
			done.add(pid);
			String queue = (String) v[1];
			// Department and food name are taken from the first item routed to each queue, so a
			// ticket shows that item's name.
			if (!queueToPids.containsKey(queue)) {
				queueToPids.put(queue, new ArrayList<Integer>());
				queueToDept.put(queue, (String) v[2]);
				queueToFood.put(queue, (String) v[3]);
			}
			queueToPids.get(queue).add(pid);
		}
		// LinkedHashMap keeps queues in the order their first item appeared. One job is written
		// per queue, carrying only that queue's items.
		for (String queue : queueToPids.keySet()) {
			Map paras = billPara(lx, xfdID, queueToPids.get(queue), notNeedPlace);
			paras.put("{@DeptName}", queueToDept.get(queue));
			paras.put("{@FoodName}", queueToFood.get(queue));
			// This flag makes createNewPrintJob write 1 into the IsCpbml column.
			paras.put("{@IsCpbml}", Boolean.TRUE);
			createNewPrintJob(type, paras, queue);
		}
	}

	public void createCPBMLDaYinRenWu(DanYinDanLeiXing lx, String xfdID, List<Integer> caiPids) {
		createCPBMLDaYinRenWu(lx, xfdID, caiPids, true);
	}

	/**
	 * 划菜记录单：开启划菜下打模式时，菜品写到划菜工作站(本工作站)的队列。
	 */
	public void createHCJLDaYinRenWu(DanYinDanLeiXing lx, String xfdID, List<Integer> caiPids, Boolean notNeedPlace) {
		if (caiPids == null || caiPids.isEmpty()
				|| !QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_UseHuaCaiXiaDaModel, false)
				|| !yaoDaYin(lx, "YaoHCJL")) {
			return;
		}
		// The front-desk path is called with its own flag check turned off, because YaoHCJL was
		// already checked. No table area is passed, so the workstation's queue is used.
		createLMLDaYinRenWu(lx, xfdID, caiPids, false, notNeedPlace, null);
	}

	/** 打印设置(DaYinDan)中该单据类型的开关 flag(YaoLML/YaoCPBUL/YaoHCJL)；没有设置时为要打印 */
	protected boolean yaoDaYin(DanYinDanLeiXing lx, String flag) {
		Object yao = SpringContextAdapter.getInstance().executeSqlRetObj(
				String.format("SELECT %s FROM DaYinDan WHERE LeiXing = ?\n", flag), lx.toString());
		// The value is read as a Number, so any non-zero value turns printing on. flag is
		// formatted into the SQL as a column name.
		return yao == null || ((Number) yao).intValue() != 0;
	}

	// ---------------------------------------------------------------- statics

	public static boolean isNullStr(String str) {
		// A whitespace-only string counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/** ['a','b'] 形式，供 IN(...) 使用 */
	public static String cvtStrsToStr(List<String> strs) {
		StringBuilder sb = new StringBuilder();
		for (String s : strs) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			// Single quotes are doubled, so it's becomes 'it''s'; an empty list gives an empty
			// string.
			sb.append('\'').append(sqlText(s)).append('\'');
		}
		return sb.toString();
	}

	protected static String cvtIntsToStr(List<Integer> ints) {
		StringBuilder sb = new StringBuilder();
		for (Integer i : ints) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(i);
		}
		return sb.length() == 0 ? "-1" : sb.toString();
	}

	/** n 个 ?，供 IN(...) 的参数使用；n 为 0 时为 NULL(什么都不匹配) */
	public static String sqlMarks(int n) {
		// For example, 3 gives ?,?,? and 1 gives ?.
		StringBuilder sb = new StringBuilder(n == 0 ? "NULL" : "?");
		for (int i = 1; i < n; i++) {
			sb.append(",?");
		}
		return sb.toString();
	}

	protected static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/** 本套软件服务端(tomcat)的端口与 Windows 服务名 */
	public static String getServicePort() {
		return "8888";
	}

	public static String getServiceName() {
		return "BralarelServer";
	}

	/**
	 * 使用期限：有加密狗时为狗中的到期日；没有时为试用期的结束日(见 SQLHash)。
	 */
	public static Calendar getOverTime() {
		Calendar c = Calendar.getInstance();
		// A readable poll code with an expiry date wins; otherwise trialEnd decides, and it may
		// read or store the install time.
		RefO pc = Sam.readPollCode();
		if (pc != null && pc.getOverTime() != null) {
			c.setTime(pc.getOverTime());
			return c;
		}
		c.setTime(SQLHash.trialEnd());
		return c;
	}

	/** 代理商 */
	public static class DaiLiShang {
		private String id;
		private String name;
		private String city;

		public DaiLiShang(String id, String name, String city) {
			this.id = id;
			this.name = name;
			this.city = city;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getCity() {
			return city;
		}
	}

	/**
	 * 代理商只登记在注册服务器上，本地没有代理商资料，故查不到。
	 */
	public static DaiLiShang getDaiLiShangById(String id) {
		return null;
	}

	/**
	 * 试用限制(没有加密狗时)：从安装时间(参数 InstallTime，没有时写入库中最早的营业日期，无营业数据时为当前时间；不随备份恢复、连锁更新，升级工具删除它)起
	 * TRIAL_DAYS 天为试用期，过后即达到上限。读不到(出错)时试用期已结束，不因出错而延长。
	 */
	public static class SQLHash {
		/**
		 * The number of days added to the install time to get the trial end.
		 */
		public static final int TRIAL_DAYS = 30;

		static Date trialEnd() {
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			// The aggregate query returns one row even when no such parameter exists, and MIN is
			// then null.
			Object[] v = (Object[]) spring.executeSqlRetObj("SELECT COUNT(1) n, MIN(DateVal) installTime FROM QuanJuCanShu WHERE [Name] = ?\n",
					QJCSManager.g_InstallTime);
			Calendar c = Calendar.getInstance();
			if (v == null) {
				// No result at all sets the trial end near the epoch start (epoch plus the trial
				// days), which reachUpperLimit treats as long passed.
				c.setTimeInMillis(0);
				return c.getTime();
			}
			if (v[1] != null) {
				c.setTime((Date) v[1]);
			} else {
				// If D is the earliest business day and no install time is stored, D is stored as
				// the install time and the trial ends at D + 30 days. If neither table has a date,
				// c keeps the current time, and that time is stored instead.
				Object[] first = (Object[]) spring.executeSqlRetObj("SELECT COUNT(1) n, MIN(d) firstDay FROM (SELECT MIN(YingYeRiQi) d FROM XiaoFeiDanEx\n"
						+ "UNION ALL SELECT MIN(YingYeRiQi) FROM Prn_YingYeRiQi) t\n");
				if (first == null) {
					c.setTimeInMillis(0);
					return c.getTime();
				}
				if (first[1] != null) c.setTime((Date) first[1]);
				spring.getQjcsManager().setDateValue(QJCSManager.g_InstallTime, new Timestamp(c.getTimeInMillis()));
			}
			// Adding to DAY_OF_MONTH rolls over month ends, so the 15th plus 30 days lands in the
			// following month.
			c.add(Calendar.DAY_OF_MONTH, TRIAL_DAYS);
			return c.getTime();
		}

		public static boolean reachUpperLimit() {
			// Compares now with the trial end in milliseconds; the exact end instant itself is
			// still within the limit.
			return System.currentTimeMillis() > trialEnd().getTime();
		}
	}
}
