/*
 * Caches global parameters and derived shop and licence flags in a process-wide map, so repeated
 * lookups avoid the database and the config file. Typed getters check the map first. When the
 * stored object is missing or of another type, they fetch from the Spring-provided QjcsManager, a
 * SQL query, QJCSInCfgFile or Sam, then store the result. Nothing expires: a value stays until
 * setPara or rmvPara replaces it. Per-shop flags live in two separate maps keyed by shop id. The
 * static needCheckVer switch, with its own lock, short-circuits the app-model checks.
 */
package com.bralarel.framework.comUtil;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.ref.RefO;
import com.bralarel.framework.ref.Sam;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

public final class QJCSInMemManager {

	public static String PARA_NAME_SYS_RUNNING = "PARA_NAME_SYS_RUNNING";
	private Map<String, Object> parasInMem = new HashMap<String, Object>();
	/**
	 * Per-shop cache for isHuiYuanLianSuo, kept apart from parasInMem so shop ids cannot collide
	 * with parameter names; CangKuPeiSongInMem does the same for isCangKuPeiSong.
	 */
	private Map<String,Boolean> HuiYuanLianSuoInMem = new HashMap<String,Boolean>();
	private Map<String,Boolean> CangKuPeiSongInMem = new HashMap<String,Boolean>();
	private static QJCSInMemManager instance = null;
	protected Logger logger = LoggerFactory.getLogger(getClass());
	private QJCSInMemManager(){
	}
	
	//单例模式
	public static synchronized QJCSInMemManager getInstance(){
		if(instance == null){
			instance = new QJCSInMemManager();
		}
		return instance;
	}
	
	public Boolean sysIsRunning(){
		// Until startSys or stopSys stores a value, the system counts as running.
		Boolean b = (Boolean)getPara(PARA_NAME_SYS_RUNNING);
		if(b ==  null){
			return true;
		}
		return b;
	}
	public void startSys(){
		setPara(PARA_NAME_SYS_RUNNING, true);
	}
	
	public void stopSys(){
		setPara(PARA_NAME_SYS_RUNNING, false);
	}
	
	public synchronized Object getPara(String paraName){
		return parasInMem.get(paraName);
	}
	
	public synchronized void setPara(String paraName, Object paraVal){
		parasInMem.put(paraName, paraVal);
	}
	
	public synchronized void rmvPara(String paraName){
		parasInMem.remove(paraName);
	}
	
	public Boolean getBoolValue(String paraName, Boolean defVal){
		// This key always reports true, whatever is stored and whatever default is passed.
		if(QJCSManager.g_DaYinRenWuBaoCunDaoWenJian.equals(paraName)){
			return true;
		}
		Object val = getPara(paraName);
		if(val != null && val instanceof Boolean){
			return (Boolean)val;
		}
		// Whatever QjcsManager returns is cached as is; a null stored here fails the Boolean
		// check, so the next call fetches again.
		val = SpringContextAdapter.getInstance().getQjcsManager().getBoolValue(paraName, defVal);
		setPara(paraName, val);
		return (Boolean)val;
	}
	
	//从启动配置文件中取参数，线程安全
	public Boolean getBoolValueInCfgFile(String paraName, Boolean defVal){
		Object val = getPara(paraName);
		//注意：内存中没有值，就会重新加载一遍！！！！
		if(val != null && val instanceof Boolean){
			return (Boolean)val;
		}
		Boolean bVal = null;
		try{
			String strVal = QJCSInCfgFile.getInstance().getStrVal(paraName);
			// Boolean.valueOf gives true only for "true" in any case, so "1" or "yes" read as
			// false; a missing key gives defVal.
			bVal = (strVal == null) ? defVal : Boolean.valueOf(strVal);
		}catch(Exception e){
			bVal = defVal;
		}
		// Once cached, later edits to the file are not seen for this key until it is removed or
		// overwritten.
		setPara(paraName, bVal);
		
		return bVal;
	}

	public String getWCShopId(){
		Object val = getPara(QJCSManager.WCShopId);
		if(val == null || !(val instanceof String)){
			String sql = "SELECT ID FROM WC_Shop";
			// When the query returns nothing, "" is cached, so the query is not repeated.
			val = SpringContextAdapter.getInstance().executeSqlRetObj(sql);
			if (val == null) {
				val = "";
			}
			setPara(QJCSManager.WCShopId, val);
		}
		return (String)val;
	}
	
	public String getStrValue(String paraName, String defVal){
		Object val = getPara(paraName);
		// A value stored under the same name with another type, such as an Integer put by
		// getIntValue, is replaced by the string lookup, so getters of different types on one name
		// keep overwriting each other.
		if(val == null || !(val instanceof String)){
			val = SpringContextAdapter.getInstance().getQjcsManager().getStrValue(paraName, defVal);
			setPara(paraName, val);
		}
		return (String)val;
	}
	
	public Integer getIntValue(String paraName, Integer defVal){
		Object val = getPara(paraName);
		if(val == null || !(val instanceof Integer)){
			val = SpringContextAdapter.getInstance().getQjcsManager().getIntValue(paraName, defVal);
			setPara(paraName, val);
		}
		return (Integer)val;
	}
	
	public BigDecimal getDoubleValue(String paraName, BigDecimal defVal){
		Object val = getPara(paraName);
		if(val == null || !(val instanceof BigDecimal)){
			val = SpringContextAdapter.getInstance().getQjcsManager().getDoubleValue(paraName, defVal);
			setPara(paraName, val);
		}
		return (BigDecimal)val;
	}
	
	public Boolean getDistributeAfterCheckOut(){
		Object val = getPara(QJCSManager.g_DistributeAfterCheckOut);
		Boolean b = (Boolean)val;
		// Only null triggers a fetch; a stored false is returned as is.
		if(b == null){
			b = SpringContextAdapter.getInstance().getQjcsManager().getBoolValue(QJCSManager.g_DistributeAfterCheckOut);
			setPara(QJCSManager.g_DistributeAfterCheckOut, b);
		}
		return b;
	}
	
	public String getShopId(){
		return getStrValue(QJCSManager.g_ShopID, "");
	}
	
	public String getShopName(){
		return getStrValue(QJCSManager.g_ShopName, "");
	}
	
	public final AppModel getAppModel(){
		// With version checks off, the model is HOTEL_EASY regardless of Sam.appModel.
		if(!getNeedCheckVer()){
			return AppModel.HOTEL_EASY;
		}
		AppModel appModel = Sam.appModel;
		return appModel;
	}
	
	public final String getDLSID(){
		RefO pc = Sam.readPollCode();
		if(pc == null){
			return "";
		}
		return pc.getDLSID();
	}
	
	public final Boolean isXgOem(){
		Boolean xgOem = (Boolean)getPara("isXgOem");
		if(xgOem == null){
			xgOem = !ActionBase.isNullStr(QJCSInCfgFile.getInstance().getStrVal("XGOEM"));
			setPara("isXgOem", xgOem);
		}
		return xgOem;
	}
	
	public final String getCompanyName(){
		String company = getStrValue(QJCSManager.g_CompanyName, "");
		// An empty company name is returned as is; otherwise the agent's city is prefixed, e.g.
		// city "Wuhan" and company "Hotel" give "WuhanHotel".
		if(ActionBase.isNullStr(company)){
			return company;
		}
		String dlsId = getDLSID();
		if(ActionBase.isNullStr(dlsId)){
			return company;
		}
		ActionBase.DaiLiShang dls = ActionBase.getDaiLiShangById(dlsId);
		if(dls == null){
			return company;
		}
		return dls.getCity() + company;
	}
	
	private final Boolean isLianSuo(){
		// Read from Sam on every call and never cached, unlike isLianSuoInDb.
		Boolean isLianSuo = Sam.isLianSuo;
		return isLianSuo;
	}
	
	private final Boolean isLianSuoInDb(){
		Boolean isLianSuo = (Boolean)getPara(QJCSManager.g_IsLianSuo);
		if(isLianSuo != null){
			return isLianSuo;
		}
		
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		String sql = "";
		sql += "SELECT BoolVal\n";
		sql += "FROM QuanJuCanShu\n";
		sql += String.format("WHERE Name = '%s'\n", QJCSManager.g_IsLianSuo);
		// BoolVal comes back as a Byte: 1 means true, and any other value means false.
		Byte bVal = (Byte)spring.executeSqlRetObj(sql);
		if(bVal != null){
			isLianSuo = (bVal == 1);
			setPara(QJCSManager.g_IsLianSuo, isLianSuo);
			return isLianSuo;
		}else{
			// With no row yet, one is inserted from Sam.isLianSuo, so database and software agree
			// from then on.
			sql = "INSERT INTO QuanJuCanShu (Name,BoolVal)\n";
			if(Sam.isLianSuo){
				sql += String.format("VALUES ('%s',1)\n", QJCSManager.g_IsLianSuo);
			}else{
				sql += String.format("VALUES ('%s',0)\n", QJCSManager.g_IsLianSuo);
			}
			spring.executeUpdateSql(sql);
			
			isLianSuo = Sam.isLianSuo;
			setPara(QJCSManager.g_IsLianSuo, isLianSuo);
			return isLianSuo;
		}
	}

	public enum ShopType {
		DAN_DIAN,
		LIAN_SUO_ZB,
		LIAN_SUO_FD;
	}

	public ShopType getShopType(){
		// A shop that is not part of a chain is DAN_DIAN; inside a chain, GlobalFunctions.isZongBu
		// on the shop id separates head office from branch.
		if (!isLianSuo()){
			return ShopType.DAN_DIAN;
		} else {
			if (GlobalFunctions.isZongBu(getShopId())){
				return ShopType.LIAN_SUO_ZB;
			}else{
				return ShopType.LIAN_SUO_FD;
			}
		}
	}

	public final AppModel getAppModelInDb(){
		if(!getNeedCheckVer()){  //无需验证版本时直接返回
			return AppModel.HOTEL_EASY;
		}
		AppModel appModel = (AppModel)getPara(QJCSManager.g_AppMode);
		if(appModel == null){
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			String strAppMode = spring.getQjcsManager().getStrValue(QJCSManager.g_AppMode);
			// An unknown name, or null (Enum.valueOf throws on null), falls back to HOTEL, and
			// that fallback is cached.
			try{
				appModel = AppModel.valueOf(strAppMode);
			}catch(Exception e){
				appModel = AppModel.HOTEL;
			}
			setPara(QJCSManager.g_AppMode, appModel);
		}	
		return appModel;
	}
	
	public Boolean getShowRealBill(){
		Boolean b = (Boolean)getPara(QJCSManager.g_ShowRealBill);
		if(b == null){
			b = false;
		}
		return b;
	}
	
	public final Boolean verMatch(){
		//验证外壳
		AppModel softMode = getAppModel();
		AppModel dbMode = getAppModelInDb();
		if(dbMode == null){
			dbMode = AppModel.HOTEL;
		}
		// Both the shell model and the chain flag must match their database values; either
		// mismatch returns false.
		if(!softMode.equals(dbMode)){
			return false;
		}
		//验证连锁
		if(!isLianSuo().equals(isLianSuoInDb())){
			return false;
		}
		
		return true;
	}
	
	public final Boolean verKeyMatch(){
		String dlsId = getDLSID();
		if(ActionBase.isNullStr(dlsId)){  //没输入秘钥，跳过验证
			return true;
		}
		ActionBase.DaiLiShang dls = ActionBase.getDaiLiShangById(dlsId);
		// A key that names no known agent fails the check, while no key at all passes.
		if(dls == null){
			return false;
		}
		return true;
	}
	
	public void setShowRealBill(Boolean show){
		setPara(QJCSManager.g_ShowRealBill, show);
		
	}
	
	public Boolean getServiceMode(){
		Boolean serverMode = (Boolean)getPara("serverMode");
		if(serverMode == null){
			serverMode = true;
			//类路径中能以文件形式找到log.properties即为服务模式
			try{
				ClassPathResource cr = new ClassPathResource("log.properties");
				// getFile throws when log.properties cannot be resolved to a file on disk, for
				// example inside a jar or when absent, which marks non-service mode.
				cr.getFile().getAbsolutePath();
			}catch(Exception e){
				serverMode = false;
			}
			setPara("serverMode", serverMode);
		}
		return serverMode;
	}
	
	public Boolean isFdHyLs(){
		// These early returns run before the cache is read and are never cached: not a chain, no
		// shop id, or the NotHuiYuanLianSuo parameter set all give false.
		if(!isLianSuo()){
			return false;
		}
		if(ActionBase.isNullStr(getStrValue(QJCSManager.g_ShopID, ""))){
			return false;
		}
		if(getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false)){
			return false;
		}
		Boolean isFdHyLs = (Boolean)getPara("isFdHyLs");
		if(isFdHyLs != null){
			return isFdHyLs;
		}
		
		try{
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			String shopId = getStrValue(QJCSManager.g_ShopID, "");
			if(CommonFunc.isZongBu(shopId)){
				setPara("isFdHyLs", true);
				return true;
			}
			String sql = "";
			sql += "SELECT ISNULL(NotHyLs,0)\n";
			sql += "FROM RC_ZuZhiJiGou\n";
			sql += String.format("WHERE ID = '%s'\n", shopId);
			Byte sl = (Byte)spring.executeSqlRetObj(sql);
			// A NotHyLs value above zero means the branch opted out of the member chain; null or 0
			// counts as a member.
			if(sl != null && sl > 0){
				setPara("isFdHyLs", false);
				return false;
			}else{
				setPara("isFdHyLs", true);
				return true;
			}
		}catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false; //默认返回false
		}
	}
	
	public Boolean isFdCkPs(){
		Boolean isFdCkPs = (Boolean)getPara("isFdCkPs");
		if(isFdCkPs != null){
			return isFdCkPs;
		}
		
		try{
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			String shopId = getStrValue(QJCSManager.g_ShopID, "");
			if(CommonFunc.isZongBu(shopId)){
				setPara("isFdCkPs", true);
				return true;
			}
			String sql = "";
			sql += "SELECT COUNT(1) sl FROM RC_ZuZhiJiGou \n";
			sql += "	WHERE XingZhi='MDFD' AND Used=1 \n";
			sql += "    AND ISNULL(NotCkPs,0)=1 \n";
			sql += String.format("    AND ID='%s' \n", shopId);
			// The count arrives as an Integer; any matching active branch flagged NotCkPs means no
			// warehouse delivery, and head office always gets true.
			Integer sl = (Integer)spring.executeSqlRetObj(sql);
			if(sl > 0){
				setPara("isFdCkPs", false);
				return false;
			}else{
				setPara("isFdCkPs", true);
				return true;
			}
		}catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false; //默认返回false
		}
	}
	
	public Boolean isFdLsBb(){
		Boolean isFdLsBb = (Boolean)getPara("isFdLsBb");
		if(isFdLsBb != null){
			return isFdLsBb;
		}
		try{
			RefO pc = Sam.readPollCode();
			if(pc != null){
				Integer j = pc.getHYM();
				// HYM of 0 gives false and any other value true; a null HYM fails on unboxing and
				// lands in the catch as an uncached false.
				if(j == 0){
					setPara("isFdLsBb", false);
					return false;
				}else{
					setPara("isFdLsBb", true);
					return true;
				}
			}
			
			//该钥匙不存在，需要验证sqlhash
			if(ActionBase.SQLHash.reachUpperLimit()){
				setPara("isFdLsBb", false);
				return false;
			}else{
				setPara("isFdLsBb", true);
				return true;
			}
		}catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}
	
	private synchronized Boolean getShopIdHyLs(String shopId){
		return HuiYuanLianSuoInMem.get(shopId);
	}
	
	private synchronized void setShopIdHyLs(String shopId, Boolean paraVal)
	{
		HuiYuanLianSuoInMem.put(shopId,paraVal);
	}
	
	public Boolean isHuiYuanLianSuo(String shopId) {
		// The answer comes from the key's HTM count or from SQLHash, not from the shop id, which
		// only keys the cache.
		Boolean val = getShopIdHyLs(shopId);
		if(val != null){
			return val;
		}
		RefO pc = Sam.readPollCode();
		if(pc == null){  //该钥匙不存在，需要验证sqlhash
			if(ActionBase.SQLHash.reachUpperLimit()){
				setShopIdHyLs(shopId, false);
				return false;
			}else{
				setShopIdHyLs(shopId, true);
				return true;
			}
		}
		Integer lsds = pc.getHTM();
		if(lsds > 0){
			setShopIdHyLs(shopId, true);
			return true;
		}else{
			setShopIdHyLs(shopId,false);
			return false;
		}
	}
	
	private synchronized Boolean getShopIdCkPs(String shopId){
		return CangKuPeiSongInMem.get(shopId);
	}
	
	private synchronized void setShopIdCkPs(String shopId, Boolean paraVal)
	{
		CangKuPeiSongInMem.put(shopId,paraVal);
	}
	
	public Boolean isCangKuPeiSong(String shopId) {
		Boolean val = getShopIdCkPs(shopId);
		if(val != null){
			return val;
		}
		RefO pc = Sam.readPollCode();
		if(pc == null){ //该钥匙不存在，需要验证sqlhash
			if(ActionBase.SQLHash.reachUpperLimit()){
				setShopIdCkPs(shopId, false);
				return false;
			}else{
				setShopIdCkPs(shopId, true);
				return true;
			}
		}
		// Same pattern as isHuiYuanLianSuo, but driven by the key's SYM count: above zero means
		// warehouse delivery is on.
		Integer lsds = pc.getSYM();
		if(lsds > 0){
			setShopIdCkPs(shopId,true);
			return true;
		}else{
			setShopIdCkPs(shopId,false);
			return false;
		}
	}

	/**
	 * Static and true by default, so it is shared by every caller whether or not the singleton
	 * exists; getAppModel and getAppModelInDb read it.
	 */
	private static Boolean needCheckVer = true;
	private static Object lockOfNeedCheckVer = new Object();
	public static Boolean getNeedCheckVer() {
		synchronized (lockOfNeedCheckVer) {
			return needCheckVer;
		}
	}

	public static void setNeedCheckVer(Boolean needCheckVer) {
		synchronized (lockOfNeedCheckVer) {
			QJCSInMemManager.needCheckVer = needCheckVer;
		}
	}
}
