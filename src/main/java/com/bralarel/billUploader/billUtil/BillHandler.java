/*
 * Runs as a background loop that copies local bills to a remote SQL Server database. Each pass
 * first takes XiaoFeiDanEx bills not flagged as uploaded whose JieZhangShiJian is at least 60
 * seconds old, then Crm_MemberFinanceRecode rows not flagged as uploaded. For each record it
 * builds one BEGIN…END batch that deletes this shop's existing remote copy, re-inserts the record
 * and its child rows through SqlGenerator, and stamps the shop ID and name, then runs that batch
 * on the remote connection. Only after a commit is the local Upload flag set to 1, and either way
 * a timestamped line goes to MainFrame. Local reads and writes go through SpringContextAdapter,
 * while remote writes use a single cached JDBC connection.
 */
package com.bralarel.billUploader.billUtil;

import com.bralarel.billUploader.DBUtil.DbUtil;
import com.bralarel.billUploader.gui.MainFrame;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BillHandler implements Runnable{
	
	public BillHandler(MainFrame mainFrame) {
		super();
		this.mainFrame = mainFrame;
	}

	@Override
	public void run() {
		// The loop has no exit, and interrupts are swallowed in sleep, so the thread keeps running
		// these passes with a one-second pause between them.
		while (true) {
			upgXfd();//消费单
			upgSaveBill();//储值相关单据
			sleep(1000);//线程睡眠1秒避免数据库查询太过频繁
		}
	}
	
	/**
	 * 上传消费单数据
	 */
	private void upgXfd(){
		// Each row is [PID, XiaoFeiDanID]; the Integer cast relies on PID coming back as an int.
		List<Object[]> unUploadBills = findUnUploadBils();//找到没上传的单据
		for (Object[] pidAndId : unUploadBills) {
			Integer billPID = (Integer) pidAndId[0];//获取消费单PID,用来生成上传sql
			String billID = (String)pidAndId[1];//获取消费单ID,用来删除已存在的相同单据数据
			String sql = getSqlForBill(billPID, billID);//生成上传sql
			
			String msgForMainFrame = null;//给主界面用的消息
			// A failed batch leaves Upload unchanged, so the same bill is picked up and retried on
			// the next pass.
			if (excuteBatch(sql)) {
				updateBillUploadTag((String)pidAndId[1], 1);
				msgForMainFrame = String.format("%s 上传[%s]成功", sdfTime.format(new Date()),billID);
			}else{
				msgForMainFrame = String.format("%s 上传[%s]失败", sdfTime.format(new Date()),billID);
			}
			mainFrame.pushMsg(msgForMainFrame);
		}
	}

	private void upgSaveBill() {
		List<Object[]> billInfos = findUnuploadSaveBill();
		for (Object[] v : billInfos) {
			Integer billPID = (Integer)v[0];//获取储值相关单据的PID,用来生成上传sql
			String billID = (String)v[1];//获取储值相关单据的ID,用来删除已存在的相同单据数据
			String sql = getSqlForSaveBill(billPID, billID);//生成上传sql
			
			String msgForMainFrame = null;//给主界面用的消息
			if (excuteBatch(sql)) {
				updateSvaeBillUploadTag(billID, 1);
				msgForMainFrame = String.format("%s 上传[%s]成功", sdfTime.format(new Date()),billID);
			}else{
				msgForMainFrame = String.format("%s 上传[%s]失败", sdfTime.format(new Date()),billID);
			}
			mainFrame.pushMsg(msgForMainFrame);
		}
	}
	
	private List<Object[]> findUnuploadSaveBill() {
		String sql = "";
        sql += "SELECT PID\n";
        sql += "       ,ID\n";
        sql += "FROM Crm_MemberFinanceRecode\n";
        // Only null or 0 counts as pending here, while bills use <> 1 and also wait 60 seconds.
        sql += "WHERE ISNULL(Upload,0) = 0\n";
        return SpringContextAdapter.getInstance().executeSqlRetList(sql);
	}
	
	/**
	 * Deleting this shop's copy before the insert makes a re-upload replace the remote bill rather
	 * than duplicate it.
	 */
	private String getSqlForBill(Integer billPID, String billID) {
		SqlGenerator sqlGenerator = new SqlGenerator();
		
		String deleteSql = sqlGenerator.getDeleteBillSql(billID, DbUtil.getLocalShopID(), DbUtil.getLocalShopName());
		
		String insertSql = sqlGenerator.generatSql("XiaoFeiDanEx", billPID, null, null, null);
		
		String updateBillSql = "    UPDATE XiaoFeiDanEx\n";
		updateBillSql += String.format("    SET ShopID = '%s', ShopName = '%s'\n", escapeSqlString(DbUtil.getLocalShopID()), escapeSqlString(DbUtil.getLocalShopName()));
		// For billPID 42 this reads WHERE PID = @XiaoFeiDanEx_42, the variable that generatSql
		// fills from @@IDENTITY, so this update must stay after insertSql in the same batch.
		updateBillSql += String.format("    WHERE PID = @%s_%d\n", "XiaoFeiDanEx", billPID);
		
        String sql = "";
        sql += "BEGIN\n";
        sql += deleteSql;
        sql += insertSql;
        sql += updateBillSql;
        sql += "END;\n";
        return sql;
	}
	
	private String getSqlForSaveBill(Integer billPID, String billID) {
		SqlGenerator sqlGenerator = new SqlGenerator();
		String insertSql = sqlGenerator.generatSql("Crm_MemberFinanceRecode", billPID, null, null, null);
		
		// The delete is scoped by shop ID, shop name and ID, so records with the same ID from
		// other shops are left untouched.
		String deleteSql = "";
		deleteSql += "DELETE FROM Crm_MemberFinanceRecode\n";
		deleteSql += String.format("WHERE ShopID = '%s'\n", escapeSqlString(DbUtil.getLocalShopID()));
		deleteSql += String.format("      AND ShopName = '%s'\n", escapeSqlString(DbUtil.getLocalShopName()));
		deleteSql += String.format("      AND ID = '%s';\n", escapeSqlString(billID));
		
		String updateBillSql = "    UPDATE Crm_MemberFinanceRecode\n";
		updateBillSql += String.format("    SET ShopID = '%s', ShopName = '%s'\n", escapeSqlString(DbUtil.getLocalShopID()), escapeSqlString(DbUtil.getLocalShopName()));
		updateBillSql += String.format("    WHERE PID = @%s_%d\n", "Crm_MemberFinanceRecode", billPID);
		
        String sql = "";
        sql += "BEGIN\n";
        sql += deleteSql;
        sql += insertSql;
        sql += updateBillSql;
        sql += "END;\n";
        return sql;
	}
	
	/**
	 * An interrupt is only logged and is not passed on, so callers keep looping.
	 */
	private void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}
	
	/**
	 * 更新储值相关单据 上传 标记
	 * @param billID  单据ID
	 * @param upload  上传标记
	 */
	private void updateSvaeBillUploadTag(String billID, int upload) {
		String sql = "";
		sql += "UPDATE Crm_MemberFinanceRecode\n";
		sql += String.format("SET Upload = %d\n", upload);
		sql += String.format("WHERE ID = '%s'\n", escapeSqlString(billID));
		SpringContextAdapter.getInstance().executeUpdateSql(sql);
	}
	
	/**
	 * 更新消费单 上传 标记
	 * @param billID  消费单ID
	 * @param upload  上传标记
	 */
	private void updateBillUploadTag(String billID, int upload) {
		String sql = "";
		sql += "UPDATE XiaoFeiDanEx\n";
		sql += String.format("SET Upload = %d\n", upload);
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSqlString(billID));
		SpringContextAdapter.getInstance().executeUpdateSql(sql);
	}
	
	/**
	 * 单引号转义后用于拼入SQL字符串常量
	 */
	private static String escapeSqlString(Object v) {
		// String.valueOf turns null into the text null; doubling quotes keeps the value inside a
		// literal, so a'b becomes a''b.
		return String.valueOf(v).replace("'", "''");
	}
	
	/**
	 * 批量执行sql
	 * @param sql sql
	 * @return 是否执行成功
	 */
	private Boolean excuteBatch(String sql) {
		// This blocks the upload thread and retries once a second until the remote server accepts
		// a connection.
		Connection connection = getConnection();
		while (connection == null) {
			sleep(1000);//线程睡眠1秒避免数据库查询太过频繁
			connection = getConnection();
		}
		
		// Auto-commit is turned off in getConnection, so the commit here is explicit; any
		// exception rolls the whole batch back and returns false, and the connection stays cached
		// for the next call.
		try (PreparedStatement stat = connection.prepareStatement(sql)) {
			stat.executeUpdate();
			connection.commit();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			try {
				connection.rollback();
			} catch (SQLException sqlEx) {
				logger.error(StackTraceToString.getExceptionTrace(sqlEx));
			}
			return false;
		}
		return true;
	}

	/**
	 * 取得所有没上传的单据
	 * @return 单据PID和ID列表
	 */
	private List<Object[]> findUnUploadBils() {
		String sql = "";
        sql += "SELECT PID\n";
        sql += "       ,XiaoFeiDanID \n";
        sql += "FROM XiaoFeiDanEx\n";
        // The check <> 1 treats null and any other value as pending.
        sql += "WHERE ISNULL(Upload, 0) <> 1\n";
        sql += "      AND DATEDIFF(SECOND,JieZhangShiJian,GETDATE()) >= 60\n";
		return SpringContextAdapter.getInstance().executeSqlRetList(sql);
	}

	/**
	 * 取得远程数据库的连接
	 * @return Connection
	 */
	private Connection getConnection() {
		try {
			// The connection is opened once and reused, but catalog and auto-commit are set on
			// every call, so a connection given through setConn gets them too.
			if (conn == null) {
				String remoteServer = String.format("jdbc:sqlserver://%s:%s", DbUtil.getRemoteServerIP(), DbUtil.getRemoteServerPort());
				conn = DriverManager.getConnection(remoteServer, DbUtil.getRemoteServerUser(),
						DbUtil.getRemoteServerPWD());
			}
			conn.setCatalog(DbUtil.getRemoteServerDB());
			conn.setAutoCommit(false);
		} catch (SQLException e) {
			// Clearing the cached field makes the next call open a new connection instead of
			// reusing a broken one.
			conn = null;
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return conn;
	}
	
	
	//--------------------------------------------------------------
	public void setConn(Connection conn) {
		// Replaces the cached remote connection; getConnection still applies the catalog and
		// auto-commit settings before it is used.
		this.conn = conn;
	}

	public Connection getConn() {
		return conn;
	}
	
	//--------------------------------------------------------------
	protected Logger logger = LoggerFactory.getLogger(getClass());
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private MainFrame mainFrame;
	private Connection conn;
}
