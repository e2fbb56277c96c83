/*
 * Resolves message texts from resource bundles in a locale chosen by the global
 * PublicDefault.language setting, not the caller's locale. Each overridden lookup step forces
 * getLocale() and, if it throws, logs the stack trace and retries once with Locale.CHINA. The
 * public getMessage overloads go through Spring's lookup and pass the text through IWD.SimToTra
 * when the language is TraditionalChinese. On any failure they return the code itself, so callers
 * always get a string back.
 */
package com.bralarel.framework.springSupport;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.PublicDefault;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * 以spring支持国际化
 * 
 */
public class SpringMessageSourceSupport extends ResourceBundleMessageSource {
	
	/**
	 * The locale argument is ignored. An exception thrown by the CHINA retry is not caught and
	 * reaches the caller.
	 */
	@Override
	protected MessageFormat getMessageFormat(ResourceBundle bundle, String code, Locale locale) throws MissingResourceException {
		try {
			return super.getMessageFormat(bundle, code, getLocale());
		}catch (Exception e) {
			this.logger.error(StackTraceToString.getExceptionTrace(e));
			return super.getMessageFormat(bundle, code, Locale.CHINA);
		}
	}
	
	@Override
	protected String getMessageFromParent(String code, Object[] args, Locale locale) {
		try {
			return super.getMessageFromParent(code, args, getLocale());
		}catch (Exception e) {
			this.logger.error(StackTraceToString.getExceptionTrace(e));
			return super.getMessageFromParent(code, args, Locale.CHINA);
		}
	}

	@Override
	protected String getMessageInternal(String code, Object[] args, Locale locale) {
		try {
			return super.getMessageInternal(code, args, getLocale());
		}catch (Exception e) {
			this.logger.error(StackTraceToString.getExceptionTrace(e));
			return super.getMessageInternal(code, args, Locale.CHINA);
		}
	}

	/**
	 * A missing code makes Spring throw NoSuchMessageException, which is caught here, so an
	 * unknown key such as "x.y" comes back as "x.y".
	 */
	public String getMessage(String code) throws NoSuchMessageException {
		try {
			String msg = this.getMessage(code, null, this.getLocale());
			if(PublicDefault.language == IWD.LanguageType.TraditionalChinese)
				msg = IWD.SimToTra(msg);
			return msg;
		}catch (Exception e) {
			this.logger.error(StackTraceToString.getExceptionTrace(e));
			return code;
		}
	}

	/**
	 * This String[] overload takes calls made with String arrays ahead of the Object[] version,
	 * and both behave the same.
	 */
	public String getMessage(String code, String[] strs)
			throws NoSuchMessageException {
		try {
			String msg = this.getMessage(code, strs, this.getLocale());
			if(PublicDefault.language == IWD.LanguageType.TraditionalChinese)
				msg = IWD.SimToTra(msg);
			return msg;
		}catch (Exception e) {
			this.logger.error(StackTraceToString.getExceptionTrace(e));
			return code;
		}
	}

	public String getMessage(String code, Object[] strs)
			throws NoSuchMessageException {
		try {
			String msg = this.getMessage(code, strs, this.getLocale());
			if(PublicDefault.language == IWD.LanguageType.TraditionalChinese)
				msg = IWD.SimToTra(msg);
			return msg;
		}catch (Exception e) {
			this.logger.error(StackTraceToString.getExceptionTrace(e));
			return code;
		}
	}
	
	/**
	 * Only English maps to Locale.US; every other language, TraditionalChinese included, reads the
	 * CHINA bundles.
	 */
	public static Locale getLocale() {
		if(PublicDefault.language == IWD.LanguageType.English)
			return Locale.US;
		return Locale.CHINA;
	}
	
}
