/*
 * Thread-safe connection manager that differs from its superclass only by opening connections
 * through DefaultClientConnectionOperatorLMN.
 */
package com.bralarel.framework.msgUtil;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class ThreadSafeClientConnManagerLMN extends ThreadSafeClientConnManager{

	public ThreadSafeClientConnManagerLMN(HttpParams params,
			SchemeRegistry schreg) {
		super(params, schreg);
	}
	
	/**
	 * The superclass constructor calls this, so it must not use fields of this subclass, which are
	 * not yet set at that point.
	 */
	protected ClientConnectionOperator createConnectionOperator(SchemeRegistry schreg){
		return new DefaultClientConnectionOperatorLMN(schreg);
	}

}
