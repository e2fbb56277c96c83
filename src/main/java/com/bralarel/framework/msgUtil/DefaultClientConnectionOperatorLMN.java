package com.bralarel.framework.msgUtil;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;

/**
 * The operator that opens the pooled connections of ThreadSafeClientConnManagerLMN.
 */
public class DefaultClientConnectionOperatorLMN extends DefaultClientConnectionOperator {

	public DefaultClientConnectionOperatorLMN(SchemeRegistry schemes) {
		super(schemes);
	}
}
