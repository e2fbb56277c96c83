/*
 * Extends Hibernate's SQL Server dialect so that NVARCHAR and LONGNVARCHAR columns map to
 * Hibernate's string type.
 */
package com.bralarel.framework.comUtil;

import org.hibernate.Hibernate;
import org.hibernate.dialect.SQLServerDialect;

public class SkySQLServerDialect extends SQLServerDialect {
	public SkySQLServerDialect(){
		registerHibernateType(java.sql.Types.NVARCHAR, Hibernate.STRING.getName());
		registerHibernateType(java.sql.Types.LONGNVARCHAR, Hibernate.STRING.getName());	
	}
}
