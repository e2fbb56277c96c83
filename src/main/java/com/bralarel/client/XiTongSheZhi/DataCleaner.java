/*
 * Removes the stored objects behind the chosen tables, working on a SwingWorker thread. clean
 * stores the names, starts the worker and waits for it. doInBackground maps each name to its top
 * object through getTopObj, then loads every bean of each distinct top object. It deletes them one
 * by one by PID and publishes progress, which process shows on the bar. done() hides the tips
 * dialog and reports success or the failure. setIwd, setCleanPanel and setMessageSource must be
 * called before clean.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * 基类数据清理管理
 */
public class DataCleaner extends SwingWorker<Void, Integer> {
    /**
     * 选择中的源表的名称
     */
    private List<String> tablesNameSrc;
    /**
     * Hibernate 会话工厂
     */
    private SessionFactory sessionFactory;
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
     * 基类数据清理面板对象
     */
    private BaseDataClean cleanPanel;

    /**
     * 删除选中表内的数据
     * @param tableNames 选中的表的名称集合
     * @return 始终返回true
     */
    public Boolean clean(List<String> tableNames) {
        // Kept without copying; doInBackground reads it on the worker thread.
        tablesNameSrc = tableNames;
        //执行删除数据
        execute();
        // get() blocks the calling thread until doInBackground has finished, so clean returns only
        // after the deletion; a failure is logged here and again in done().
        try {
            get();
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
        // Returned even when the deletion failed.
        return true;
    }

    @Override
    protected Void doInBackground() throws Exception {
        logger.trace("enter");
        //介面上载進度條
        publish(0);
        //顯示提示框
        cleanPanel.setTipsDlgVisiable(true);
        //查找并删除所有的数据
        //找出所有需要删除的顶级表的类名
        Set<String> objNameToRmv = new HashSet<String>();
        // Selected names that share a top object collapse to one entry in the set. For example, if
        // Employee has an N-to-1 relation to Department, Department has none, and both are
        // selected, only Department is kept.
        for (String objName : tablesNameSrc) {
            String topObjName = getTopObj(objName);
            objNameToRmv.add(topObjName);
        }
        //根据这些顶级表的类名找出所有对应的对象并删除
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        //保存要删除的对象
        List<Object> objsToRmv = new Vector<Object>();
        for (String objName : objNameToRmv) {
            // All objects of every top type are gathered before any deletion, so the count used
            // for progress is known in advance.
            List<Object> objsTemp = spring.loadBeans(objName, null);
            objsToRmv.addAll(objsTemp);
        }
        //删除对象
        for (int i = 0; i < objsToRmv.size(); i++) {
            Object o = objsToRmv.get(i);
            //取出ID
            StandardEvaluationContext ctx = new StandardEvaluationContext();
            ctx.setRootObject(o);
            ExpressionParser parser = new SpelExpressionParser();
            // The template #{getPID()} calls getPID() on the root object set just above, so each
            // loaded type needs such a method whose result casts to Integer.
            Expression exp = parser.parseExpression("#{getPID()}", new TemplateParserContext());
            Integer pid = (Integer)exp.getValue(ctx);
            //删除
            spring.deleteBean(o.getClass().getSimpleName(), pid);
            //介面上载進度條
            publish(i * 100 / objsToRmv.size());
        }

        return null;
    }

    @Override
    protected void process(List<Integer> chunks) {
        // Only the newest of the merged progress values is applied.
        if (progressBar != null) {
            progressBar.setValue(chunks.get(chunks.size() - 1));
        }
    }

    @Override
    protected void done() {
        // This runs on the event thread after doInBackground returns or throws; after a failure
        // the error is shown instead of the success message.
        publish(100);
        //隠藏提示框
        cleanPanel.setTipsDlgVisiable(false);
        try {
            get();
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
            // The cause of the ExecutionException from get() is shown in an error dialog with no
            // title.
            JOptionPane.showMessageDialog(getCleanPanel().owner, e.getCause() != null ? e.getCause() : e, null, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Shown only when get() threw nothing.
        JOptionPane.showMessageDialog(getCleanPanel().owner, getMessageSource().getMessage("BusinessDataClean.rmvOk"));
    }

    /**
     * 设置 Hibernate 会话工厂
     * @param sessionFactory
     */
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory=sessionFactory;
    }

    /**
     * 取得 Hibernate 会话工厂
     * @return
     */
    public SessionFactory getSessionFactory() {
        return this.sessionFactory;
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
     * 取得顶级表的类名
     * @param objName 表类名
     * @return 顶级表的类名
     */
    private String getTopObj(String objName){
        // Each lookup starts with an empty visited set.
        return getTopObj(objName, new HashSet<String>());
    }

    private String getTopObj(String objName, Set<String> visited){
        logger.trace("enter:" + objName);
        // A name seen before means the N-to-1 chain loops, and the current name is returned as the
        // top. Example: A refers to B and B refers to A, so getTopObj(A) goes to B, back to A, and
        // returns A.
        if (!visited.add(objName)) {
            return objName;
        }
        Obj obj = iwd.getObjByName(objName);
        if (obj == null) {
            logger.error(String.format("There is not any object named %s", objName));
            return null;
        }
        for (Attr attr : obj.getRelatedObjAttr()) {
            // Only the first N-to-1 relation is followed; any others on the same object are
            // ignored.
            if (attr.getRelationType() == Attr.RelationType.BothWayN_1) {
                return getTopObj(attr.getRelatedObjName(), visited);
            }
        }
        // An object with no N-to-1 relation is its own top.
        return objName;
    }

    /**
     * 设置基类数据清理面板对象
     * @param cleanPanel
     */
    public void setCleanPanel(BaseDataClean cleanPanel) {
        this.cleanPanel = cleanPanel;
    }

    /**
     * 取得基类数据清理面板对象
     * @return
     */
    public BaseDataClean getCleanPanel() {
        return this.cleanPanel;
    }

    /**
     * Logger，用于输出日志
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());
}
