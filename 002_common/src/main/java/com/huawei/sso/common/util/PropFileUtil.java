package com.huawei.sso.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Read properties from the property file.
 * <p>
 * <b><i>Thread Safe : </i></b><i>The class is thread safe since its state
 * does not change</i>
 *
 */
public final class PropFileUtil {

	/**
	 * One instance per file name, created only inside the synchronized getInstance and kept for
	 * the life of the class; each file is read at most once.
	 */
	private static final Map<String, PropFileUtil> PROPSMAP = new HashMap<String, PropFileUtil>(5);
	private Properties props;
	private static String defaultConfig="ssoclient.properties";

	/**
	 * Retrieve the instance of the property util associated with the named properties file.
	 * If no instance already exists, create one.
	 * @param propertyfile
	 * @return PropFileUtil instance
	 */
	public static synchronized PropFileUtil getInstance(String propertyfile){
		// A null or empty name maps to ssoclient.properties, so both share that file's cached
		// instance.
		if(null==propertyfile||0==propertyfile.length()){
			propertyfile=defaultConfig;
		}
		PropFileUtil propsUtil = PROPSMAP.get(propertyfile);
		if (null == propsUtil){
			propsUtil = new PropFileUtil(propertyfile);
			PROPSMAP.put(propertyfile,propsUtil);
		}
		return propsUtil;
	}
	
	/**
	 * Get the properties
	 * @return Properties
	 */
	public Properties getProperties() {
		// Returns the shared Properties itself; a change by one caller is seen by every user of
		// this file.
		return props;
	}

	/**
	 * Returns the property value
	 *
	 * @param cfgName
	 * @param defaultVal
	 * @return String property
	 */
	public String getProperty(String cfgName, String defaultVal) {
		return (props.getProperty(cfgName, defaultVal));
	}

	/**
	 * Returns the property value
	 *
	 * @param cfgName
	 * @return String property
	 */
	public String getProperty(String cfgName) {
		return (props.getProperty(cfgName));
	}
	
	/**
	 * Get the configuration property set
	 *
	 * @return Properties
	 */
	public Properties getConfig() {
		return (props);
	}	

	/**
	 * Returns the property as String
	 *
	 * @param cfgName
	 * @param defaultVal
	 * @return String property
	 */
	public String getString(String cfgName, String defaultVal) {
		return (props.getProperty(cfgName, defaultVal));
	}


	/**
	 * Returns the property as String
	 *
	 * @param cfgName
	 * @return String property
	 */
	public String getString(String cfgName) {
		return (props.getProperty(cfgName));
	}
	
	/**
	 * Returns the property as boolean
	 *
	 * @param property
	 * @param defaultValue
	 * 
	 * @return boolean property
	 */
	public boolean getBoolean(String property, boolean defaultValue) {
		String setting = props.getProperty(property);
		// Whitespace is trimmed; any value other than "true", ignoring case, yields false.
		return setting != null ? Boolean.valueOf(setting.trim()).booleanValue() : defaultValue;
	}

	/**
	 * Returns the property as boolean
	 *
	 * @param property
	 * 
	 * @return boolean property
	 */
	public boolean getBoolean(String property) {
		return getBoolean(property, false);
	}

	/**
	 * Returns the property as long
	 *
	 * @param property
	 * @param defaultValue
	 * 
	 * @return long property
	 */
	public long getLong(String property, long defaultValue) {
		String propValue = props.getProperty(property);
		// The default applies only when the key is absent; a present but non-numeric value throws
		// NumberFormatException.
		return propValue != null ? Long.parseLong(propValue.trim()) : defaultValue;
	}
	/**
	 * Returns the property as integer
	 *
	 * @param property
	 * @param defaultValue
	 * 
	 * @return int property
	 */
	public int getByte(String property, int defaultValue) {
		String propValue = props.getProperty(property);
		return propValue != null ? Integer.parseInt(propValue.trim()) : defaultValue;
	}
	/**
	 * Returns the property as byte
	 *
	 * @param property
	 * @param defaultValue
	 * 
	 * @return byte property
	 */
	public byte getByte(String property, byte defaultValue) {
		String propValue = props.getProperty(property);
		// Values outside -128 to 127 throw NumberFormatException.
		return propValue != null ? Byte.parseByte(propValue.trim()) : defaultValue;
	}
	
	/**
	 * Returns the property as float
	 *
	 * @param property
	 * @param defaultValue
	 * 
	 * @return float property
	 */
	public float getFloat(String property, float defaultValue) {
		String propValue = props.getProperty(property);
		return propValue != null ? Float.parseFloat(propValue.trim()) : defaultValue;
	}
	
	/**
	 * Returns the property as float
	 *
	 * @param property
	 * 
	 * @return float property
	 */
	public float getFloat(String property) {
		String propValue = props.getProperty(property);
		return propValue != null ? Float.parseFloat(propValue.trim()) : 1.0f;
	}
	
	public Integer getInteger(String property) {
		String propValue = props.getProperty(property);
		// Returns null when the key is absent, letting callers tell a missing key from a set one.
		return propValue != null ? Integer.valueOf(propValue.trim()) : null;
	}
	
	public int getInt(String property, int defaultValue) {
		String propValue = props.getProperty(property);
		return propValue != null ? Integer.parseInt(propValue.trim()) : defaultValue;
	}
	/**
	 * Private constructor of the PropFileUtil
	 * @param propertyfile - name of the properties file
	 */
	private PropFileUtil(String propertyfile){
		
		// A missing resource leaves props empty rather than null, so every getter returns its
		// default; IOExceptions are printed, not thrown.
		InputStream is = null;
		try {
			props = new Properties();
			is = PropFileUtil.class.getClassLoader().getResourceAsStream(propertyfile);
			if(null!=is){
				props.load(is);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(null!=is){
					is.close();
				}
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
