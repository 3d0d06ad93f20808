/*
 * Builds one shared alarm service provider on first request by reflection, taking the class name
 * from the alarm.service.provider key in ssoclient.properties. If that class cannot be created for
 * any reason, it falls back to the fixed default class name. If the default also fails, nothing is
 * cached and null is returned, so the next call tries both again. The synchronized getter keeps
 * concurrent first callers from creating two instances.
 */
package com.huawei.sso.client.alarm;

import com.huawei.sso.client.logger.SSOLogFactory;
import com.huawei.sso.common.alarm.AlarmServiceProvider;
import com.huawei.sso.common.logger.Logger;
import com.huawei.sso.common.util.PropFileUtil;
import com.huawei.sso.common.util.ReflectionUtil;

/**
 * This class initializes alarm service provider according to the provider class
 * name customized in ssoclient.properties. UOAAlarmServiceProvider is used by
 * default.
 * 
 */
public class AlarmFactory {
    private static final PropFileUtil PROPS =
            PropFileUtil.getInstance("ssoclient.properties");
    private static final String ALARM_SERVICE_PROVIDER_KEY =
            "alarm.service.provider";
    /**
     * Read once when the class loads, so later edits to the properties file do not change which
     * class this factory tries.
     */
    private static String alarmServiceProviderClassname = PROPS
            .getProperty(ALARM_SERVICE_PROVIDER_KEY);
    private static final String DEFAULT_ALARM_SERVICE_PROVIDER =
            "com.huawei.sso.client.alarm.UOAAlarmServiceProvider";
    private static Logger logger = SSOLogFactory.getLogFacility();
    /**
     * Lazily filled cache; it stays null until one of the two reflective creations succeeds.
     */
    private static AlarmServiceProvider provider = null;

    /**
     * Get alarm service provider according to the provider class name
     * customized in ssoclient.properties. Uses UOA as the default
     * implementation of alarm service provider in case the customized one is
     * incorrect.
     * 
     * @return alarm service provider
     */
    public synchronized static AlarmServiceProvider getAlarmServiceProvider() {
        if (null == provider) {
            try {
                // A configured class that does not implement AlarmServiceProvider fails the cast
                // here and so also leads to the default.
                provider =
                        (AlarmServiceProvider) ReflectionUtil
                                .createObjectUsingReflection(
                                        alarmServiceProviderClassname,
                                        new Class[0], new Object[0],
                                        AlarmFactory.class.getClassLoader());
                logger.info("Using the alarm service provider ["
                        + provider.getClass().getName()
                        + "] configured in ssoclient.properties.");
            }
            catch (Throwable e) {
                try {
                    provider =
                            (AlarmServiceProvider) ReflectionUtil
                                    .createObjectUsingReflection(
                                            DEFAULT_ALARM_SERVICE_PROVIDER,
                                            new Class[0], new Object[0],
                                            AlarmFactory.class.getClassLoader());
                    logger.warn("Using the alarm service provider ["
                            + provider.getClass().getName()
                            + "] since the provider configured in "
                            + "ssoclient.properties is incorrect.", e);
                }
                catch (Throwable t) {
                    logger.warn("Exception occured while instantiating "
                            + "Alarm Service Provider", t);
                }
            }
        }
        return provider;
    }
}
