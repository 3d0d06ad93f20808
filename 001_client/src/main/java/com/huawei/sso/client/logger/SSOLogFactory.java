/*
 * Lazily creates one shared Logger whose class name is read from "debug.logger" in
 * ssoclient.properties. The class is built by reflection through its no-argument constructor,
 * using this class's loader. If creating it throws anything, the factory uses DefaultLoggerImpl
 * instead and logs a warning with the cause. getLogFacility is synchronized, so concurrent first
 * calls build only one logger, and every later call returns the cached instance.
 */
package com.huawei.sso.client.logger;

import com.huawei.sso.common.logger.Logger;
import com.huawei.sso.common.util.PropFileUtil;
import com.huawei.sso.common.util.ReflectionUtil;

/**
 * Used for logging.
 */
public class SSOLogFactory {

    private static Logger logger = null;

    private static final PropFileUtil PROPS = PropFileUtil
            .getInstance("ssoclient.properties");

    /**
     * Read once when the class is loaded, so changing the property afterwards has no effect.
     */
    private static String loggerClassName = PROPS.getProperty("debug.logger");

    /**
     * Utility function to get the logger details
     * 
     * @return logger instance
     */
    public static synchronized Logger getLogFacility() {

        if (null == logger) {
            try {
                logger = (Logger) ReflectionUtil
                        .createObjectUsingReflection(loggerClassName,
                                new Class[] {}, new Object[] {},
                                SSOLogFactory.class.getClassLoader());
                logger.info("Using the logger ["
                        + logger.getClass().getName()
                        + "] configured in ssoclient.properties.");

            } catch (Throwable e) {
                logger = new DefaultLoggerImpl();
                logger.warn(
                        "Using the logger ["
                                + logger.getClass().getName()
                                + "] since the logger configured in ssoclient.properties is incorrect.",
                        e);
            }
        }

        return logger;
    }

}
