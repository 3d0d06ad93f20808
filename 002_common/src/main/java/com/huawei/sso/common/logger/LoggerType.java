package com.huawei.sso.common.logger;

/**
 * Defines logger types
 *
 */
public enum LoggerType {
	
	/**
	 * Declaration order fixes ordinal() and values(); add new types at the end.
	 */
	DEBUG,
	OPERATIONAL
	
}
