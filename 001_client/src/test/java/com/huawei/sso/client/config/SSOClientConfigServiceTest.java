/*
 * Checks SSOConfig, SSOClientConfigService, PropFileUtil and AlarmConfig against the shipped
 * settings. Absent keys must give their defaults, and each invalid value must fall back to its
 * default with exactly one warning.
 */
package com.huawei.sso.client.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.sso.client.TestSupport;
import com.huawei.sso.common.alarm.AlarmConfig;
import com.huawei.sso.common.util.PropFileUtil;
import com.huawei.sso.common.util.SSOConfig;

import java.util.List;

import org.junit.Test;

/**
 * The shipped settings, their defaults and the warnings for invalid values.
 */
public class SSOClientConfigServiceTest {

    @Test
    public void readsSettingsWithDefaultsAndWarnsOfInvalidOnes() throws Exception {
        // Capture starts before the invalid reads, and the count of 2 holds only if nothing else
        // warns in between.
        List<String> log = TestSupport.captureWarnings();
        assertTrue(SSOConfig.getString("sso.client.filters", "").startsWith("com.huawei.sso.client.filter."));
        assertEquals("none", SSOConfig.getString("sso.client.absent", "none"));
        assertEquals(1000, SSOConfig.getInt("sso.client.retry.interval", 0));
        assertTrue(SSOClientConfigService.getBooleanProperty("sso.alarm.enable", false));

        // setSetting writes into SSOConfig's static map for the whole JVM, so these values stay
        // for any later test. "yes" is not taken as a boolean, so the default true comes back with
        // a warning.
        TestSupport.setSetting("sso.client.isActive", "yes");
        assertTrue(SSOClientConfigService.getBooleanProperty("sso.client.isActive", true));
        TestSupport.setSetting("sso.client.timeout", "ten");
        assertEquals(30, SSOClientConfigService.getTimeoutProperty("sso.client.timeout", 30));
        // A valid integer passes without a warning, so the count stays at 2.
        assertEquals(1000, SSOClientConfigService.getTimeoutProperty("sso.client.retry.interval", 30));
        assertEquals(2, log.size());
        // The expected text must match the logged message exactly, spaces included.
        assertEquals("Configured value [yes] for the  property [sso.client.isActive] is invalid, "
                + "taking default value [true]", log.get(0));
        assertEquals("Configured value [ten] for the  property [sso.client.timeout] is invalid, "
                + "taking default value [30]", log.get(1));

        PropFileUtil uoa = PropFileUtil.getInstance("uoa.properties");
        assertEquals(6700, uoa.getInt("agentPort", 0));
        assertEquals(5L, uoa.getLong("absent", 5L));
        assertTrue(uoa.getBoolean("absent", true));
        assertEquals(100000001L, AlarmConfig.getAlarmId("sso.server.connected.alarm.id"));
        assertEquals("11001", AlarmConfig.getUOAProperties("netEleType"));
        // An absent DB url comes back as the text "null", not as a null reference.
        assertEquals("null", AlarmConfig.getDBUrl("absent"));
    }
}
