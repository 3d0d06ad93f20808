/*
 * Adapts the common Logger to java.util.logging by sending every call to one JUL logger named by
 * CommonConstants.SSO_CLIENT_MODULE_NAME. Each one-argument method passes a null throwable to its
 * two-argument form, which does the actual logging.
 */
package com.huawei.sso.client.logger;

import com.huawei.sso.common.core.CommonConstants;
import com.huawei.sso.common.logger.Logger;

import java.util.logging.Level;

/**
 * Logger over java.util.logging, under the name "SSOClient": debug is FINE, info INFO, warn
 * WARNING, error and fatal SEVERE.
 */
public class DefaultLoggerImpl extends Logger {

    /**
     * JUL gives back the same logger for the same name, so every instance shares its level and
     * handlers, and the tests attach their handler by that name.
     */
    private final java.util.logging.Logger logger = java.util.logging.Logger
            .getLogger(CommonConstants.SSO_CLIENT_MODULE_NAME);

    public boolean isDebugEnable() {
        // Under the JVM's default logging configuration, which is at INFO, debug is off until FINE
        // is enabled for this logger or a parent.
        return logger.isLoggable(Level.FINE);
    }

    public boolean isInfoEnable() {
        return logger.isLoggable(Level.INFO);
    }

    public boolean isWarnEnable() {
        return logger.isLoggable(Level.WARNING);
    }

    public boolean isErrorEnable() {
        return logger.isLoggable(Level.SEVERE);
    }

    public boolean isFatalEnable() {
        // Fatal checks the same SEVERE level as error, so the two cannot be switched on or off
        // separately.
        return logger.isLoggable(Level.SEVERE);
    }

    public void debug(Object message) {
        debug(message, null);
    }

    public void debug(Object message, Throwable exception) {
        // String.valueOf writes a null message as "null", and a null exception logs the record
        // with no throwable.
        logger.log(Level.FINE, String.valueOf(message), exception);
    }

    public void info(Object message) {
        info(message, null);
    }

    public void info(Object message, Throwable exception) {
        logger.log(Level.INFO, String.valueOf(message), exception);
    }

    public void warn(Object message) {
        warn(message, null);
    }

    public void warn(Object message, Throwable exception) {
        logger.log(Level.WARNING, String.valueOf(message), exception);
    }

    public void error(Object message) {
        error(message, null);
    }

    public void error(Object message, Throwable exception) {
        logger.log(Level.SEVERE, String.valueOf(message), exception);
    }
}
