/*
 * Stand-in for org.smslib.Settings, from the SMSLib library, which no registry serves. Holds the
 * one setting the caller sets; with no modem attached it changes nothing.
 */
package org.smslib;

public class Settings {

	public boolean DISABLE_COPS;
}
