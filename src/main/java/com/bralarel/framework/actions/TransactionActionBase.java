/*
 * Runs an action's authorization and body on a SwingWorker background thread while the calling
 * thread waits for the result. The body is wrapped in a Hibernate transaction on a session the
 * action opens itself, unless one was supplied through setSession. The update, save and delete
 * wrappers pass that session to DaoUtil so their writes join the transaction, while the load and
 * query wrappers go through SpringContextAdapter without it. Subclasses supply executeAuth and
 * executeInner and may override the process and done hooks.
 */
package com.bralarel.framework.actions;

import com.bralarel.framework.comUtil.DaoUtil;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.hibernate.classic.Session;

/**
 * 事务Action<br>
 * 使用Hibernate session进行事务处理
 * 
 * @see org.hibernate.classic.Session
 */
public abstract class TransactionActionBase extends ActionBase {
	
	/**
	 * 执行SQL语句(更新)
	 * @param sql SQL语句
	 * @return 是否执行成功
	 */
	@Override
	public Boolean executeUpdateSql(String sql){
		// Uses the action's current session, which execute sets only while the body runs, so calls
		// made from executeInner take part in its transaction.
		return DaoUtil.getInstance().executeUpdateSql(sql,session,null);
	}

	/**
	 * 保存或者更新一条记录
	 * @param bean Bean对象实例
	 * @return 保存或更新结果
	 */
    @Override
    public Integer saveOrUpdate(Object bean){
    	return DaoUtil.getInstance().saveOrUpdate(bean,session);
    }

    /**
     * 删除一条记录
     * @param className Bean类名
     * @param pid pid
     * @return 是否删除成功
     */
	@Override
    public Boolean deleteBean(String className,Integer pid){
    	return DaoUtil.getInstance().deleteBean(className, pid,session);
    }
	
	/**
	 * 载入类型为className的Bean列表
	 * @param className 类名
	 * @param whereSql WHERE语句
	 * @param maxResults 最大结果数
	 * @return Bean列表
	 */
	public List<Object> loadBeans(String className,String whereSql,Integer maxResults){
		// The action's session is not handed to these lookups.
		return SpringContextAdapter.getInstance().loadBeans(className, whereSql,maxResults);
	}
	
	/**
	 * 载入类型为className的Bean列表
	 * @param className 类名
	 * @param whereSql WHERE语句
	 * @return Bean列表
	 */
	public List<Object> loadBeans(String className,String whereSql){
		return SpringContextAdapter.getInstance().loadBeans(className, whereSql);
	}

	/**
	 * 载入类型为className的Bean
	 * @param className 类名
	 * @param whereSql WHERE语句
	 * @return 载入Bean实例
	 */
	@Override
	public Object loadBean(String className,String whereSql){
		return SpringContextAdapter.getInstance().loadBean(className, whereSql);
	}
	
	
	@Override
	public List executeSqlRetList(String sql){
		return SpringContextAdapter.getInstance().executeSqlRetList(sql);
	}


	@Override
	public Object executeSqlRetObj(String sql){
		return SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}
	

	/**
	 * 执行 Action
	 * @return 执行结果
	 */
	@Override
	public String execute() {
		SwingWorker worker = new SwingWorker<String, Void>() {
			@Override
			protected String doInBackground() throws Exception {
				String ret = null;
				// Authorization comes first; any result other than SUCCESS is returned unchanged
				// and no session is opened.
				ret = executeAuth();
				if(SUCCESS != ret){
					return ret;
				}
				// A session set from outside belongs to the caller: the body runs without begin,
				// commit, rollback or close here, and a failure only becomes an error message.
				if(TransactionActionBase.this.session != null){
					try{
						ret = executeInner();
					}catch(Throwable e){
						logger.error(StackTraceToString.getExceptionTrace(e));
						// The result is the localized text for actionbase.exception followed by
						// the exception message in brackets, e.g. text[Connection refused].
						ret = String.format("%s[%s]",getMessage("actionbase.exception"),e.getMessage());
					}
				}else{
					// Stored on the outer instance so that executeInner and the DAO wrappers above
					// all see the same session.
					TransactionActionBase.this.session = getSessionFactory().openSession();
				    try{
				    	logger.info(String.format("%s:execute() begin",getClass().getName()));
				    	TransactionActionBase.this.session.beginTransaction();
				        ret = executeInner();
				        TransactionActionBase.this.session.getTransaction().commit();
				    	logger.info(String.format("%s:execute() end",getClass().getName()));
				    }catch(Throwable e){
				    	logger.error(StackTraceToString.getExceptionTrace(e));
				    	// Any Throwable from the body or from the commit rolls back everything
				    	// done in this session.
				    	TransactionActionBase.this.session.getTransaction().rollback();
				    	ret = String.format("%s[%s]",getMessage("actionbase.exception"),e.getMessage());
						return ret;
				    }finally{
				    	// Runs after both the commit path and the early return in the catch, so
				    	// the session is always closed and the field cleared, letting the next
				    	// execute open a fresh one.
				    	TransactionActionBase.this.session.close();
				    	TransactionActionBase.this.session = null;
				    }
				}
				return ret;
			}
			@Override
			protected void process(List<Void> chunks) {
				super.process(chunks);
				// Forwards chunks published by the worker to the subclass hook; the chunks
				// themselves are dropped.
				TransactionActionBase.this.process();
			}
			@Override
			protected void done() {
				super.done();
				// Called on the Swing event thread once doInBackground has finished, whether it
				// succeeded or failed.
				TransactionActionBase.this.done();
			}
		};
    	worker.execute();
    	try {
			// Blocks the caller until the background work ends; exceptions escaping doInBackground
			// arrive as ExecutionException and become the same formatted error string.
			return (String) worker.get();
		} catch (InterruptedException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return String.format("%s[%s]",getMessage("actionbase.exception"),e.getMessage());
		} catch (ExecutionException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return String.format("%s[%s]",getMessage("actionbase.exception"),e.getMessage());
		}
	}
	
	
	
	/**
	 * 后台任务处理过程中的回调<br>
	 * 子类可重写该方法
	 */
	protected void process(){
		
	}
	
	/**
	 * 后台任务完成后的回调<br>
	 * 子类可重写该方法
	 */
	protected void done(){
		
	}
	
	
	/**
	 * 设置数据库连接
	 * @param session Hibernate Session
	 * @see org.hibernate.classic.Session
	 */
	public void setSession(Session session) {
		this.session = session;
	}

	/**
	 * 获取Session
	 * @return Session
	 * @see org.hibernate.classic.Session
	 */
	public Session getSession() {
		return session;
	}
	
	/**
	 * Hibernate Session
	 */
	private Session session = null;
}
