/*
 * Collects string constants shared by SSO modules: module names, configuration keys and the names
 * of classpath resources.
 */
package com.huawei.sso.common.core;

/**
 *Common Constants are defined here.
 *
 */
public class CommonConstants {

	public static final String SSO_SERVER_MODULE_NAME = "SSO";
	public static final String SSO_CLIENT_MODULE_NAME = "SSOClient";

	public static final String BME_CONF_PROPERTY_FILE = "bme.properties";
	public static final String BME_CONF_DIR = "bme.properties.dir";

	public static final String SSO_ALARM_SERVICE = "sso.alarm.enable";
        
	public static final String SERVICE_TICKET_ID="ServiceTicketId";
        
        /**
         * Same name that PropFileUtil falls back to when getInstance receives a null or empty file
         * name.
         */
        public static final String FILE_NAME="ssoclient.properties";
        
        /**
         * AlarmConfig passes these file names to PropFileUtil.getInstance.
         */
        public static final String ALARM_ID_PROPERTIES="alarmId.properties";
        
        public static final String UAO_CFG = "uoa.properties";
        
        public static final String DATABASE_URL_PROPERTIES = "sso.database.properties";	
        
        public static final String BME_BASIC_PROPERTIES = "bme.basic.properties";

}
