/*
 * Exposes four classpath property files as static lookups: each PropFileUtil instance is fetched
 * once at class initialisation, its Properties are kept, and every getter reads one key from one
 * of those sets.
 */
package com.huawei.sso.common.alarm;

import com.huawei.sso.common.core.CommonConstants;
import com.huawei.sso.common.util.PropFileUtil;

import java.util.Properties;

public class AlarmConfig {
	private static final PropFileUtil PROPS = PropFileUtil
			.getInstance(CommonConstants.ALARM_ID_PROPERTIES);

	private static final PropFileUtil DBPROPS = PropFileUtil
			.getInstance(CommonConstants.DATABASE_URL_PROPERTIES);
	
	private static final PropFileUtil BMEPROPS = PropFileUtil
			.getInstance(CommonConstants.BME_BASIC_PROPERTIES);
	
	private static final PropFileUtil UOAPROPS = PropFileUtil
			.getInstance(CommonConstants.UAO_CFG);

	/**
	 * Declared after the PropFileUtil fields because static initialisers run in textual order.
	 */
	private static final Properties alarmIdProperties = PROPS.getConfig();

	private static final Properties databaseUrlProperties = DBPROPS.getConfig();
	
	private static final Properties BMEBasicProperties = BMEPROPS.getConfig();
	
	private static final Properties UOAProperties = UOAPROPS.getConfig();

	/**
	 * A missing or non-numeric value makes Long.valueOf throw NumberFormatException.
	 */
	public static long getAlarmId(String key) {
		return Long.valueOf(alarmIdProperties.getProperty(key));
	}

	/**
	 * A missing key yields the text "null" rather than null, through String.valueOf.
	 */
	public static String getDBUrl(String key) {
		return String.valueOf(databaseUrlProperties.getProperty(key));
	}
	
	public static String getBMEBasic(String key) {
		return String.valueOf(BMEBasicProperties.getProperty(key));
	}
	
	public static String getUOAProperties(String key) {
		return String.valueOf(UOAProperties.getProperty(key));
	}
}
