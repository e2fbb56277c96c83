/*
 * Hibernate custom type that maps an enum class E to a single VARCHAR column holding each
 * constant's name(). Reading uses Enum.valueOf, so a stored string must match a constant name
 * exactly. Writing stores name(), and SQL NULL maps to a null value in both directions.
 */
package com.bralarel.framework.iwd;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

/**
 * Hibernate 类型: 枚举以项名 (name()) 存为字符串列.
 */
public class EnumStringUserType<E extends Enum<E>> implements UserType {
	private Class<E> clazz;

	public EnumStringUserType(Class<E> clazz) {
		this.clazz = clazz;
	}

	public int[] sqlTypes() {
		return new int[] { Types.VARCHAR };
	}

	public Class returnedClass() {
		return clazz;
	}

	public boolean equals(Object x, Object y) throws HibernateException {
		// Identity comparison is enough because each enum constant is a single instance.
		return x == y;
	}

	public int hashCode(Object x) throws HibernateException {
		return x == null ? 0 : x.hashCode();
	}

	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
		String name = rs.getString(names[0]);
		if (rs.wasNull() || name == null)
			return null;
		// Throws IllegalArgumentException when the stored string is not a constant of clazz, for
		// example a misspelled value.
		return Enum.valueOf(clazz, name);
	}

	public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
		if (value == null)
			st.setNull(index, Types.VARCHAR);
		else
			st.setString(index, ((Enum<?>) value).name());
	}

	public Object deepCopy(Object value) throws HibernateException {
		return value;
	}

	/**
	 * Enum constants cannot change, so deepCopy, disassemble, assemble and replace all pass the
	 * value through unchanged.
	 */
	public boolean isMutable() {
		return false;
	}

	public Serializable disassemble(Object value) throws HibernateException {
		return (Serializable) value;
	}

	public Object assemble(Serializable cached, Object owner) throws HibernateException {
		return cached;
	}

	public Object replace(Object original, Object target, Object owner) throws HibernateException {
		return original;
	}
}
