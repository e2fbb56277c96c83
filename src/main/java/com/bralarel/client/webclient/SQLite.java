/*
 * Builds a new SQLite database file from rows in the application's own database. crtDBFile
 * recreates an empty file, and getSqlitDBConnection opens it through the SQLite JDBC driver. For
 * each table name, generatSQLiteDB runs a select built by SQLBuilder through SpringContextAdapter,
 * then runs the generated create-table and insert script on the SQLite connection. All tables
 * share one transaction that is committed only after the loop.
 */
package com.bralarel.client.webclient;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLite {

    private static Logger logger = LoggerFactory.getLogger(SQLite.class);

    /**
     * @param outDir      文件输出路径
     * @param fileName    文件名字
     * @param objNames    需要处理的表名
     * @return            返回SQLlite数据库文件对象
     * @throws Exception
     */
    public static File generatSQLiteDB(String outDir, String fileName, java.util.List<String> objNames) throws Exception {
        // The target file is deleted and recreated first, so a database already at that path is
        // discarded, not appended to.
        File sqliteDBFile = crtDBFile(outDir, fileName);
        Connection conn = getSqlitDBConnection(sqliteDBFile.getPath());
        try {
            // With autocommit off, every table's schema and rows go into one transaction; an
            // exception from any table skips the commit, and the finally block then closes the
            // connection.
            conn.setAutoCommit(false);
            for (String objName : objNames) {
                /**
                 * 1. 生成查询sql语句
                 */
                String resultSetSQL = SQLBuilder.buildeSelectSQL(objName);
                /**
                 * 2. 执行sql语句
                 */
                java.util.List<Object[]> resultSet = SpringContextAdapter.getInstance().executeSqlRetList(resultSetSQL);
                /**
                 * 3. 生成创建表与需要插入数据的sql语句
                 */
                String sql = SQLBuilder.buildeTableSchemeSQL(objName) + '\n';
                // The create-table script and the insert script are joined with a newline and
                // passed together to a single executeUpdate call.
                sql += SQLBuilder.buildeInsertSQL(objName, resultSet);
                /**
                 *  将数据插入SQLlite数据库
                 */
                Statement stat = conn.createStatement();
                stat.executeUpdate(sql);
            }
            if (conn != null){
                try {
                    // A failed commit is logged and rethrown to the caller, so the returned file
                    // is only reached after a successful commit.
                    conn.commit();
                }catch (SQLException e){
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    throw e;
                }
            }
        } finally {
            // Runs on success and on failure.
            conn.close();
        }
        return sqliteDBFile;
    }

    /**
     * 创建一个文件
     *
     * @param dir      文件所在目录
     * @param fileName 文件名字
     * @return 新创建的文件
     * @throws IOException
     */
    public static File crtDBFile(String dir, String fileName) throws IOException {
        File dirFile = new File(dir);
        if (!dirFile.exists()){         //判断目录是否存在
            dirFile.mkdirs();
        }
        // The path is joined with a literal "/", so dir "out" and name "a.db" give "out/a.db".
        File dbFile = new File(String.format("%s/%s", dirFile.getPath(), fileName));
        if (dbFile.exists()){           //判断文件是否存在,如果存在的话，先删后建
            dbFile.delete();
        }
        dbFile.createNewFile();
        return dbFile;
    }

    /**
     * 获取SqlitDBConnection
     *
     * @param connDBFilePath
     * @return
     */
    public static Connection getSqlitDBConnection(String connDBFilePath) throws SQLException, ClassNotFoundException
    {
        // Loads the driver class so DriverManager can resolve the sqlite URL; if the driver is not
        // on the classpath this throws ClassNotFoundException.
        Class.forName("org.sqlite.JDBC");
        // For example, the path "out/a.db" gives the URL "jdbc:sqlite:out/a.db".
        String url = String.format("jdbc:sqlite:%s", connDBFilePath);
        return DriverManager.getConnection(url);
    }
}
