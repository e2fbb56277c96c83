/*
 * Opens the current workstation's cash drawers after a bill is paid. At startup,
 * afterPropertiesSet loads this workstation's Prn_Cashbox rows into cashBoxExs unless the process
 * is judged to be in server mode. open first asks needOpen whether any payment on the bill allows
 * the drawer. If so, it fires each drawer, seeds the CashboxPop print style once per class if it
 * is absent, and finally submits a CashboxPop print job through the action returned by
 * getBingTaiAction.
 */
package com.bralarel.framework.cashBox;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_Cashbox;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.ClassPathResource;

/**
 * ClassName: CashBoxManager <br/>
 * Function: 打开钱箱工具类 <br/>
 *
 */
public class CashBoxManager implements InitializingBean{

	/**
	 * 打开钱箱
	 *
	 */
	public void open(String xfdId) {

		// When no payment on the bill qualifies, nothing is sent: no drawer, no style check and no
		// print job.
		if (needOpen(xfdId) == false) {
			return;
		}

		for (Prn_CashboxEx each : cashBoxExs) {
			each.open();
		}

		// needStyle is static, so the existence check and insert run at most once per loaded
		// class, shared by all instances; it is cleared even when the style already existed.
		if (needStyle) {
			if (isExistCashStyle() == false) {
				SpringContextAdapter.getInstance().executeUpdateSql(sql);
			}
		}
		needStyle = false;
		openCommand();
	}

	/**
	 * 此小票支付是否需要打开钱箱
	 *
	 * @param xfdId xfdId
	 * @return boolean
	 */
	private Boolean needOpen(String xfdId) {
		if (ActionBase.isNullStr(xfdId)) {
			return true;
		}

		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM FuKuanQingKuang fkqk \n";
		sql += "INNER JOIN XiaoFeiDan xfd ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += "INNER JOIN ZhiFuFangShi zffs ON fkqk.FuKuanQingKuangID = zffs.ZhiFuFangShiID\n";
		// Single quotes are doubled so the id stays inside the string literal. ISNULL makes a
		// payment method with no NotOpenCashBox value count as allowing the drawer.
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", xfdId.replace("'", "''"));
		sql += "      AND ISNULL(zffs.NotOpenCashBox,0) = 0\n";

		Integer count = (Integer) spring.executeSqlRetObj(sql);
		if (count > 0) {
			return true;
		}

		// 再查已转存的消费单
		sql = sql.replace(" FuKuanQingKuang ", " FuKuanQingKuangEx ");
		// The spaces around the names limit the replace to the FROM and JOIN targets, e.g. 'FROM
		// FuKuanQingKuang fkqk' becomes 'FROM FuKuanQingKuangEx fkqk'. Columns such as
		// xfd.XiaoFeiDanID and fkqk.FuKuanQingKuangID are left unchanged because a dot, not a
		// space, precedes them.
		sql = sql.replace(" XiaoFeiDan ", " XiaoFeiDanEx ");
		Integer countEx = (Integer) spring.executeSqlRetObj(sql);
		return countEx > 0;
	}

	/**
	 * sessionFactory
	 */
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setQjcsManager(QJCSManager qjcsManager) {
		this.qjcsManager = qjcsManager;
	}

	public QJCSManager getQjcsManager() {
		return qjcsManager;
	}

	/**
	 * 属性设置完成后加载本工作站的钱箱（服务端模式下跳过）。
	 */
	@Override
	public void afterPropertiesSet() throws Exception {

		// Server mode stays on when log.properties resolves to a real file on the classpath, and
		// is forced on when the working directory ends with serverMonitor. Drawers are loaded only
		// when both tests fail; otherwise cashBoxExs stays empty and open sends only the print
		// job.
		Boolean serverMode = true;
		try{
			ClassPathResource cr = new ClassPathResource("log.properties");
			cr.getFile().getAbsolutePath();
		}catch(Exception eee){
			serverMode = false;
		}
		try{
			String directory = new File("").getAbsolutePath();
			if(directory.endsWith("serverMonitor")){
				serverMode = true;
			}
		}catch(Exception ee){
			logger.error(StackTraceToString.getExceptionTrace(ee));
		}

		if (serverMode) {
			return;
		}

		Prn_WorkStation ws = getQjcsManager().getWorkstation();
		if (ws == null) {
			logger.error("this workstation has not been config,please config it first");
			return;
		}

		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		// Only drawers whose WorkStation column equals this workstation's PID are loaded.
		String whereSql = String.format("WHERE WorkStation = %d", ws.getPID());
		List<Object> cashBoxs = spring.loadBeans("Prn_Cashbox", whereSql);
		for (Object o : cashBoxs) {
			Prn_Cashbox cashBox = (Prn_Cashbox)o;
			Prn_CashboxEx cashBoxEx = new Prn_CashboxEx(cashBox);
			cashBoxExs.add(cashBoxEx);
		}
	}

	private static boolean needStyle = true;
	private static String sql = "";
	static{
		// The batch deletes every CashboxPop style and its content rows, inserts a fresh
		// CashboxPop style, reads its PID back into a variable and attaches one OpenCashBox
		// content row to it. It is only executed when isExistCashStyle finds no such style.
		sql += "BEGIN\n";
		sql += "    DECLARE @CashboxPop_type_var INT\n";
		sql += "    DELETE Prn_StyleContent\n";
		sql += "     FROM Prn_StyleContent item\n";
		sql += "     INNER JOIN Prn_PrintStyle bill ON item.Style = bill.PID\n";
		sql += "    WHERE bill.Type = 'CashboxPop'\n";
		sql += "    DELETE FROM Prn_PrintStyle\n";
		sql += "    WHERE Type = 'CashboxPop'\n";
		sql += "    INSERT INTO Prn_PrintStyle( ID, Name, Type, SourceString ) VALUES(  null, null, 'CashboxPop', '' )\n";
		sql += "    SELECT @CashboxPop_type_var = PID FROM Prn_PrintStyle WHERE Type = 'CashboxPop'\n";
		sql += "    INSERT INTO Prn_StyleContent (Style, ID, Name, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, ComFontSize, Bold, Italic, Underline, Strikethrough, Condition) \n";
		sql += " SELECT  @CashboxPop_type_var, '1001', null, 'OpenCashBox', '', null, null, 'Dialog', 'Black', 11, 'STANDARD', 0, 0, 0, 0, ''\n";
		sql += "END;\n";
	}

	/**
	 * 是否存在打开钱箱的打印样式
	 *
	 * @return boolean
	 */
	private boolean isExistCashStyle() {
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM Prn_PrintStyle\n";
		sql += "WHERE Type = 'CashboxPop' \n";

		Integer count = (Integer) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		return count > 0;
	}

	/**
	 * 打开钱箱命令
	 *
	 */
	private void openCommand() {

		// The action and its parameter map are fetched on the first call and reused by later ones.
		if (action == null) {
			action = ((ActionManager) SpringContextAdapter.getInstance()
					.getBean("ActionManager")).getBingTaiAction();
			paras = action.getComPara();
		}

		action.createLMLPrintJob(PrintBillType.CashboxPop,paras,null);
	}

	/**
	 * Filled only by afterPropertiesSet; open iterates it, so drawers added later are not seen
	 * until a restart.
	 */
	private List<Prn_CashboxEx> cashBoxExs = new Vector<Prn_CashboxEx>();

	private ActionBase action;
	private Map paras;

	/**
	 * 属性注入HibernateSessionFactory
	 */
	private SessionFactory sessionFactory;

	/**
	 * 全局参数管理器
	 */
	private QJCSManager qjcsManager;

	private Logger logger = LoggerFactory.getLogger(this.getClass());
}
