/*
 * Builds one shared Hibernate session factory from conf/hibernate.cfg.xml, either lazily on
 * request or ahead of time on a background thread. It also converts objects to and from database
 * Blobs using Java serialization.
 */
package com.bralarel.framework.hibernateSupport;

import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Blob;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.cfg.AnnotationConfiguration;
import org.springframework.core.io.FileSystemResource;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

public class HibernateFactorySupport extends LocalSessionFactoryBean {
	/**
	 * Starts building the factory on a new thread so the caller is not blocked. Later getInstance
	 * calls wait on the same lock until the build finishes.
	 */
	public static void init()
	{
		new Thread(new Runnable() {
			public void run() {
				getInstance();
			}
		}).start();
	}

	public static LocalSessionFactoryBean getInstance() {
		synchronized (lock) {
			if (null == instance) {
				instance = new HibernateFactorySupport();
				instance
						.setConfigurationClass(AnnotationConfiguration.class);
				instance
						.setConfigLocation(new FileSystemResource(
								"conf/hibernate.cfg.xml"));
				try {
					// A failed build is only logged, so the instance is still stored and returned
					// even though it was not initialised.
					instance.afterPropertiesSet();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
			return instance;
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// The hasInit guard means repeated calls do the real setup only once, and only after it
		// has succeeded.
		if (hasInit) {
			return;
		} else {
			super.afterPropertiesSet();
			hasInit = true;
		}
	}

	private Boolean hasInit = false;

	private static LocalSessionFactoryBean instance = null;
	private static Object lock = new Object();
	
	/**
	 * The object and its object graph must be serializable. On any exception the error is logged
	 * and null is returned.
	 */
	public static Blob ObjectToBlob(Object obj)
	{
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream outputStream = new ObjectOutputStream(out);
			outputStream.writeObject(obj);
			byte[] bytes = out.toByteArray();
			outputStream.close();
			return Hibernate.createBlob(bytes); 
		} catch (Exception ex) {
			logger.error(StackTraceToString.getExceptionTrace(ex));
			return null;
		}
	}
	
	/**
	 * Reads back one object written by ObjectToBlob. A null Blob, bad data or a missing class is
	 * logged and returns null.
	 */
	public static Object BlobToObject(Blob desblob)
	{
		try {
			Object obj=null;
			ObjectInputStream in = new ObjectInputStream(desblob.getBinaryStream());
			obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception ex) {
			logger.error(StackTraceToString.getExceptionTrace(ex));
			return null;
		}

	}
	
	private static Logger logger = Logger.getLogger(HibernateFactorySupport.class);

}
