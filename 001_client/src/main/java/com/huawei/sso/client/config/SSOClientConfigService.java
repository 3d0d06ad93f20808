package com.huawei.sso.client.config;

import com.huawei.sso.client.logger.SSOLogFactory;
import com.huawei.sso.common.logger.Logger;
import com.huawei.sso.common.util.SSOConfig;

public class SSOClientConfigService
{

    static boolean isAlarmServiceEnabled = false;

    private static Logger clientLogger = SSOLogFactory.getLogFacility();

    static
    {
        isAlarmServiceEnabled = getBooleanProperty("sso.alarm.enable",
                false);
    }

    /**
     * Default Constructor.
     */
    public SSOClientConfigService()
    {
    }

    /**
     * To get the Alarm service enabled configuration
     * 
     * @return boolean
     */
    public static boolean isAlarmServiceEnabled()
    {
        return isAlarmServiceEnabled;
    }

    /**
     * To get boolean value from the SSO configuration otherwise the default value
     * 
     * @param key
     *            of type String
     * @param defaultValue
     *            of type boolean
     * @return boolean
     */
    public static boolean getBooleanProperty(String key, boolean defaultValue)
    {
        String originalValue = (String) SSOConfig.getProperty(key);
        String updatedBooleanValue;
        if (null != originalValue)
        {
            updatedBooleanValue = originalValue.trim();
            if (updatedBooleanValue.equalsIgnoreCase("true")
                    || updatedBooleanValue.equalsIgnoreCase("false"))
            {
                return Boolean.parseBoolean(updatedBooleanValue);
            }
        }
        if (clientLogger.isWarnEnable())
        {
            clientLogger.warn(new StringBuilder(
                    128).append("Configured value [").append(originalValue)
                    .append("] for the  property [").append(key)
                    .append("] is invalid, taking default value ").append('[')
                    .append(defaultValue).append(']').toString());
        }
        return defaultValue;
    }

    /**
     * To get int value from the SSO configuration otherwise return the
     * default value.
     * 
     * @param key
     *            of type String
     * @param defaultValue
     *            of type int
     * @return int value, if not able to convert it to int, takes default value
     */
    public static int getTimeoutProperty(String key, int defaultValue)
    {
        int retValue = -1;
        String originalValue = (String) SSOConfig.getProperty(key);
        boolean isNotNum = false;
        if (null != originalValue)
        {
            try
            {
                retValue = Integer.parseInt(originalValue.trim());
            }
            catch (NumberFormatException e)
            {
                isNotNum = true;
            }
        }
        if (null == originalValue || true == isNotNum)
        {
            retValue = defaultValue;
            if (clientLogger.isWarnEnable())
            {
                clientLogger.warn(new StringBuilder(
                        128).append("Configured value [").append(originalValue)
                        .append("] for the  property [").append(key)
                        .append("] is invalid, taking default value ")
                        .append('[').append(defaultValue).append(']').toString());
            }
        }
        return retValue;
    }

}
