/*
 * Checks that when ssoclient.properties names classes that cannot be loaded, the logger factory
 * and the alarm factory each return their default implementation and log a warning that names it.
 * setProperty is called on the Properties that PropFileUtil returns, before either factory is
 * asked, so the wrong names must be in place when the factories read their settings.
 */
package com.huawei.sso.client.logger;

import static org.junit.Assert.assertTrue;

import com.huawei.sso.client.TestSupport;
import com.huawei.sso.client.alarm.AlarmFactory;
import com.huawei.sso.client.alarm.UOAAlarmServiceProvider;
import com.huawei.sso.common.util.PropFileUtil;

import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The classes named in ssoclient.properties, and the defaults when a name is wrong.
 */
public class SSOLogFactoryTest {

    @Test
    public void fallsBackToTheDefaultLoggerAndAlarmProvider() {
        Properties settings = PropFileUtil.getInstance("ssoclient.properties").getProperties();
        settings.setProperty("debug.logger", "com.huawei.sso.client.logger.NoSuchLogger");
        settings.setProperty("alarm.service.provider", "com.huawei.sso.client.alarm.NoSuchProvider");
        // Capture starts before either factory is called, so the two fallback warnings end up in
        // this list.
        List<String> log = TestSupport.captureWarnings();

        assertTrue(SSOLogFactory.getLogFacility() instanceof DefaultLoggerImpl);
        assertTrue(AlarmFactory.getAlarmServiceProvider() instanceof UOAAlarmServiceProvider);
        // contains compares whole entries, so each warning must match this text exactly, class
        // name included.
        assertTrue(log.toString(), log.contains("Using the logger [" + DefaultLoggerImpl.class.getName()
                + "] since the logger configured in ssoclient.properties is incorrect."));
        assertTrue(log.toString(), log.contains("Using the alarm service provider ["
                + UOAAlarmServiceProvider.class.getName()
                + "] since the provider configured in ssoclient.properties is incorrect."));
    }
}
