package com.huawei.sso.common.util;

/**
 * An utility class that generates operational logs it generates the structure
 * of the operational log, required various parameter are passed to the method
 * which creates the operational log .
 * 
 */
public class OperationLogUtil {
	
	public static String getOperationLog(String user, String operation,
			String resource, String result, String details) {
		
		// Each field goes on its own line, e.g. user "admin" gives "[SYSTEM_INFO]
		// \nUser:\t\tadmin\n..."; a null argument appears as the text "null".
		return new StringBuffer()
			.append("[SYSTEM_INFO]")
			.append(" \nUser:\t\t")
            .append(user)
			.append("\nOperation:\t").append(operation)
            .append("\nResource:\t").append(resource)
			.append("\nResult:\t\t").append(result)
            .append("\nDetails:\t")
            .append(details)
            .append("\n")
            .toString();
	}
}
