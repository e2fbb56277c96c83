/*
 * Writes the chosen tables into a UTF-8 script of DELETE and INSERT statements, working on a
 * SwingWorker thread. exportToFile stores the table list and path, shows the panel's tips dialog
 * and starts the worker. doInBackground calls exportTbl for each table. exportTbl writes DELETE
 * lines through deleteRelTbl, then one INSERT per row read back through SpringContextAdapter, with
 * each value turned into SQL text by getAttrValue. tablesExported and fileWriter are shared by
 * these calls during the run. setIwd, setBackupPanel and setMessageSource must be called before
 * exportToFile, since the run and done() use them.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基类数据备份管理
 */
public class DataBackuper extends SwingWorker<Void, Integer> {
    /**
     * 特殊处理表的过滤字典
     */
    private HashMap<String, String> notDelRelObjAttr =new HashMap<String, String>();
    /**
     * 选择中的源表的名称
     */
    private List<String> tablesNameSrc;
    /**
     * 已写入文件的表的名称
     */
    private Set<String> tablesExported = new HashSet<String>();
    /**
     * 存放备份文件的全路径名
     */
    private String fileName;
    /**
     * 数据模型对象
     */
    private IWD iwd;
    /**
     * 文字讯息管理对象
     */
    private SpringMessageSourceSupport messageSource;
    /**
     * 进度条对象
     */
    private JProgressBar progressBar;
    /**
     * 基类数据备份面板对象
     */
    private BaseDataBackup backupPanel;
    /**
     * logger object
     */
    private Logger logger;
    /**
     * 临时使用，用于写备份文件。
     */
    private BufferedWriter fileWriter;

    /**
     * 构造函数
     */
    public DataBackuper() {
        // Keyed by table name: for Prn_Department, deleteRelTbl does not follow the ZuoFa relation
        // when it writes DELETE lines.
        notDelRelObjAttr.put("Prn_Department", "ZuoFa");
        // Empty until exportToFile replaces it with the caller's list; exportTbl checks membership
        // in it.
        tablesNameSrc = new Vector<String>();
        fileName = "";
        //configure logger
        logger = LoggerFactory.getLogger(this.getClass());
    }

    /**
     * 导出表内的数据到文件中
     * @param tableNames 选中的表的名称集合
     * @param file 文件全名
     * @return 始终返回true
     */
    public Boolean exportToFile(List<String> tableNames, String file) {
        // The caller's list is kept as is, not copied; exportTbl uses it both for the write order
        // and to decide which referenced tables to write first.
        tablesNameSrc = tableNames;
        fileName = file;
        //显示提示框
        backupPanel.setTipsDlgVisiable(true);
        //获取进度条对象
        progressBar = backupPanel.getProgressBar();
        //执行导数据
        execute();

        // Returns as soon as the worker is started; the outcome is only reported later, in done().
        return true;
    }

    @Override
    protected Void doInBackground() throws Exception {
        // Each table in the file gets its DELETE lines and then one INSERT line per row, in the
        // order of the selected names, except that a chosen table it refers to comes first. The
        // bar gets i*100/size after table i, so four tables publish 0, 0, 25, 50 and 75.
        try {
            //up progress bar
            publish(0);
            //open backup file.
            fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName),"UTF-8"));
            //begin write data into backup file.
            for (int i = 0; i < tablesNameSrc.size(); i++) {
                String tblName = tablesNameSrc.get(i);
                exportTbl(tblName);
                //up progress bar
                publish(i * 100 / tablesNameSrc.size());
            }
            // Flushed inside the try so a write error is still caught, logged and rethrown; the
            // close in finally then releases the file.
            fileWriter.flush();

        } catch (Exception e) {
            // The exception is logged and rethrown, so done() reports the failure.
            logger.error(StackTraceToString.getExceptionTrace(e));
            throw e;
        } finally {
            //close file.
            if (fileWriter != null) {
                // Closing also runs after a failure; whatever was already written stays in the
                // file.
                fileWriter.close();
            }
        }

        return null;
    }

    @Override
    protected void process(List<Integer> chunks) {
        // Several publish calls can arrive in one chunks list; only the newest value matters for
        // the bar.
        Integer value =  chunks.get(chunks.size() - 1);
        if (progressBar != null) {
            value =  chunks.get(chunks.size() - 1);
            progressBar.setValue(value);
        }
    }

    @Override
    protected void done() {
        // Sets the bar to 100 after the loop, whose last publish is below 100, for example 75 for
        // four tables.
        publish(100);
        //隐藏提示框
        backupPanel.setTipsDlgVisiable(false);
        try {
            get();
        } catch (Exception e) {
            // get() wraps a failure from doInBackground in an ExecutionException. The dialog
            // therefore shows its cause, such as the IOException from opening the file, as class
            // name and message.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            JOptionPane.showMessageDialog(getBackupPanel().owner, String.valueOf(cause));
            return;
        }
        // Reached only when get() threw nothing; the text comes from the message key
        // BaseDataBackup.backOk.
        JOptionPane.showMessageDialog(getBackupPanel().owner, getMessageSource().getMessage("BaseDataBackup.backOk"));
    }

    /**
     * 导出表的内容
     * @param tblName 表名
     */
    private void exportTbl(String tblName) throws Exception{
        // A table is written once. A chosen table that this one refers to is written first, since
        // its DELETE lines also empty this table.
        if (!tablesExported.add(tblName)) {
            return;
        }
        String selectSql = "", insetSql = "";
        Obj obj = iwd.getObjByName(tblName);
        // Only N-to-1 references to tables that are also selected are followed. The name was added
        // to tablesExported before this loop, so a cycle of such references ends instead of
        // recursing forever.
        for (Attr attr : obj.getRelatedObjAttr()) {
            if (attr.getRelationType() == Attr.RelationType.BothWayN_1
                    && tablesNameSrc.contains(attr.getRelatedObjName())) {
                exportTbl(attr.getRelatedObjName());
            }
        }
        //delete rel tables data
        deleteRelTbl(obj);
        // The SELECT and INSERT column lists are built together in this loop, so each row's values
        // line up with the INSERT's columns.
        Vector<Attr> attrs = obj.getAllAttrs();
        for (int i = 0; i < attrs.size(); i++) {
            Attr attr = attrs.get(i);
            //去除一对多的关系属性
            if (attr.getType() == Attr.AttrType.relatedObj &&
                    attr.getRelationType() == Attr.RelationType.BothWay1_N) {
                continue;
            }
            //去除临时处理
            if ("Prn_PrintStyle".equals(attr.getMOCName())
                    && ("PrnNum".equals(attr.getName())
                    || "PIDTmp".equals(attr.getName()))) {
                continue;
            }
            String colName = attr.getName();
            // Example: columns PID and Name of table T give SELECT [PID]\n      ,[Name]\nFROM
            // [T]\nORDER BY PID ASC\n and INSERT INTO [T] ([PID], [Name])\nVALUES (.
            if (selectSql.equals("")) {
                selectSql = String.format("SELECT [%s]\n", colName);
                insetSql = String.format("INSERT INTO [%s] ([%s]", obj.getTableName(), colName);
            } else {
                selectSql += String.format("      ,[%s]\n", colName);
                insetSql += String.format(", [%s]", colName);
            }
        }
        // Objects that are abstract or have a parent name get an extra Type column, read and
        // written with the others.
        if (obj.getIsAbstract() || !obj.getParentName().equals("")) {
            selectSql += String.format("      ,[%s]\n", "Type");
            insetSql += String.format(", [%s]", "Type");
        }
        selectSql += String.format("FROM [%s]\n", obj.getTableName());
        //去除导出全局变量中的安装时间全局变量，该变量由安装程序自动生成，所以不能备份以及恢复
        if (obj.getTableName().equals("QuanJuCanShu")) {
            selectSql += String.format("WHERE [Name] <> '%s'\n", QJCSManager.g_InstallTime);
        }
        // Rows are read in ascending PID order, so the INSERT lines are written in that order too.
        selectSql += "ORDER BY PID ASC\n";
        insetSql += ")\nVALUES (";
        // Each row comes back as an Object array in the SELECT's column order.
        List<Object[]> data = SpringContextAdapter.getInstance().executeSqlRetList(selectSql);
        for (Object[] v : data) {
            String valSql = "";
            // Example: a row (5, O'Hara, true) becomes 5,'O''Hara',1, which is then closed with a
            // parenthesis.
            for (int i = 0; i < v.length; i++) {
                Object val = v[i];
                if (i == 0) {
                    valSql = String.format("%s", getAttrValue(val));
                } else {
                    valSql += String.format(",%s", getAttrValue(val));
                }
            }
            valSql += ") ";
            // In SQL Server, IDENTITY_INSERT ON lets the INSERT give explicit values for the
            // table's identity column; it is switched off again after each row.
            fileWriter.write(String.format("SET IDENTITY_INSERT [%s] ON ", obj.getTableName()));
            fileWriter.write(String.format("%s%s", insetSql, valSql));
            fileWriter.write(String.format("SET IDENTITY_INSERT [%s] OFF;\n", obj.getTableName()));
        }
        // The blank lines only separate one table's statements from the next.
        fileWriter.write("\n\n\n");
        //flush file      
        fileWriter.flush();
    }

    /**
     * 删除与删除对象相关联的从表的数据
     * @param obj 删除对象
     */
    private void deleteRelTbl(Obj obj) throws Exception{
        //查找所有相关联的表
        for (Attr attrInSelf : obj.getRelatedObjAttr()) {
            // Only one-to-many relations lead to dependent tables.
            if (attrInSelf.getRelationType() != Attr.RelationType.BothWay1_N) {
                continue;
            }
            //跳过指定不需要关联删除的表
            String attrName = notDelRelObjAttr.get(obj.getTableName());
            // Uses the skip list from the constructor; a table with no entry gets null and follows
            // all of its relations.
            if (attrName != null && attrInSelf.getName().equals(attrName)) {
                continue;
            }
            Obj relObj = iwd.getObjByName(attrInSelf.getRelatedObjName());
            //searching related object in related table.
            List<Attr> relateObjAttr = relObj.getRelatedObjAttr();
            for (Attr attrInRelObj : relateObjAttr) {
                if (attrInRelObj.getRelationType() == Attr.RelationType.BothWayN_1
                        && attrInRelObj.getRelatedObjName().equals(obj.getName())) {
                    // A dependent table is handled only if it points back here with an N-to-1
                    // attribute; its own dependents and its DELETE line are written before this
                    // table's. Example: with Department 1-N Employee and Employee N-1 Department,
                    // the file gets DELETE FROM [Employee]; before DELETE FROM [Department];.
                    deleteRelTbl(relObj);
                }
            }
        }
        // This is written only after all dependent tables have been handled.
        // 恢复时也保留安装时间全局变量
        String keep = obj.getTableName().equals("QuanJuCanShu") ? String.format(" WHERE [Name] <> '%s'", QJCSManager.g_InstallTime) : "";
        // Any table other than QuanJuCanShu gets a plain line such as DELETE FROM [T]; with no
        // WHERE.
        fileWriter.write(String.format("DELETE FROM [%s]%s;\n", obj.getTableName(), keep));
    }

    /**
     * 设置数据模型对象
     * @param iwd 数据模型对象
     */
    public void setIwd(IWD iwd) {
        this.iwd=iwd;
    }

    /**
     * 取得数据模型对象
     * @return 数据模型对象
     */
    public IWD getIwd() {
        return iwd;
    }

    /**
     * 设置消息处理对象
     * @param messageSource
     */
    public void setMessageSource(SpringMessageSourceSupport messageSource) {
        this.messageSource=messageSource;
    }

    /**
     * 取得消息处理对象
     * @return
     */
    public SpringMessageSourceSupport getMessageSource() {
        return this.messageSource;
    }

    /**
     * 设置进度条对象
     * @param progressBar
     */
    public void setProgressBar(JProgressBar progressBar) {
        this.progressBar=progressBar;
    }

    /**
     * 取得进度条对象
     * @return
     */
    public JProgressBar getProgressBar() {
        return this.progressBar;
    }

    /**
     * 设置 基类数据备份面板对象
     */
    public void setBackupPanel(BaseDataBackup backupPanel) {
        // Must be set before exportToFile, which uses it at once; done() also reads its owner for
        // the dialogs.
        this.backupPanel = backupPanel;
    }

    /**
     * 取得基类数据备份面板对象
     * @return 基类数据备份面板对象
     */
    public BaseDataBackup getBackupPanel() {
        return this.backupPanel;
    }

    /**
     * 取得指定属性的值
     * @param attrValue, 指定属性
     * @return attrValue中存放的值，它的类型为String;
     */
    private String getAttrValue(Object attrValue) {
        String strValue = null;
        //判断是否为空
        if (attrValue == null) {
            // Null becomes the unquoted SQL keyword NULL.
            strValue = "NULL";
        }
        //判断是否为布尔值
        else if (attrValue instanceof Boolean) {
            Boolean b=(Boolean)attrValue;
            //根据需要，更改数据库的引用值
            if (b) {
                // Booleans are written as 1 and 0 rather than true and false.
                strValue = "1";
            } else {
                strValue = "0";
            }
        }
        //判断是否为字符串、日期或枚举类型
        else if ((attrValue instanceof String) ||
                (attrValue instanceof Date) ||
                (attrValue instanceof Enum)) {
            // Strings, dates and enums are quoted, with single quotes doubled; a Date's text is
            // its Date.toString() output.
            strValue = String.format("'%s'", String.valueOf(attrValue).replace("'", "''"));
        }
        //其它类型
        else {
            // Other types, such as numbers, are written unquoted as their String.valueOf text.
            strValue = String.valueOf(attrValue).replace("'", "''");
        }
        return strValue;
    }
}
