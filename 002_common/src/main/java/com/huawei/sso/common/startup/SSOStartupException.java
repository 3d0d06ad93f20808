package com.huawei.sso.common.startup;

/**
 * Represents an exception during SSO startup.
 * 
 */
public class SSOStartupException extends RuntimeException {

	/**
	 * Unchecked; the fixed serialVersionUID keeps serialized instances readable after class
	 * changes.
	 */
	private static final long serialVersionUID = -3261999158611781586L;

	/**
     * Class constructor.
     * 
     * @param message
     */
    public SSOStartupException(String message) {
        super(message);
    }
    
}
