/*
 * Tests the configured alarm provider and the UOA singleton end to end. One test sends alarms and
 * logs, then reads back the lines the agent wrote to target/uoa.log. The other feeds registration
 * result codes to the callback and checks the two status flags.
 */
package com.huawei.sso.client.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.sso.client.TestSupport;
import com.huawei.sso.common.alarm.AlarmServiceProvider;
import com.huawei.sso.common.alarm.AlarmType;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Alarms and logs through the provider of ssoclient.properties to the UOA agent stand-in.
 */
public class UOAAlarmServiceProviderTest {

    @Test
    public void sendsAlarmsAndLogsToTheAgent() throws Exception {
        // Only lines added after this count are checked, because earlier tests may already have
        // written to the log.
        int before = TestSupport.uoaLog(0).size();
        AlarmServiceProvider provider = AlarmFactory.getAlarmServiceProvider();
        provider.publishEvent(UOAAlarmServiceProviderTest.class, 100000001L, AlarmType.EXCEPTION, "replaced");
        provider.publishEvent(UOAAlarmServiceProviderTest.class, "SSOClient", 100000001L, AlarmType.RECOVER, "");
        provider.publishEvent("SSOClient", 100000000L, AlarmType.EVENT, "cleared");
        UOA uoa = UOA.getInstance();
        // A result of 0 means the agent accepted the call.
        assertEquals(0, uoa.sendRunLog(4, 7L, "run"));
        assertEquals(0, uoa.sendOperationLog(8L, "op", "admin", "127.0.0.2", false));
        assertEquals(0, uoa.unRegisterModule());
        // After unRegisterModule a run log is refused with -1 and writes nothing, so no "dropped"
        // line appears among the expected ones.
        assertEquals(-1, uoa.sendRunLog(4, 7L, "dropped"));
        assertEquals(0, uoa.closeUOA());
        // Once closeUOA has run, an alarm is no longer sent and the call returns non-zero.
        assertNotEquals(0, uoa.sendAlarm(100000001L, 1L, "closed", ""));

        Properties saved = new Properties();
        try (InputStream in = new FileInputStream("target/test-classes/uoa.properties")) {
            saved.load(in);
        }
        // The module code is read back from the saved uoa.properties so that the expected lines
        // can name it.
        String module = saved.getProperty("moduleCode");
        assertNotEquals("0000000000000", module);
        String location = " location=NEType=11001, SSO Server url=http://127.0.0.1:18080/sso info=HostIP=127.0.0.1";
        // Kinds 1, 2 and 3 follow EXCEPTION, RECOVER and EVENT in the order published. The two
        // 100000001 alarms carry the location built from the settings whatever message was passed,
        // while the event uses its message "cleared" as location. "time=\S+ \S+" matches a date
        // and a time with one space between them. An operation log with result false prints
        // result=Failed; a run log prints null for user, ip and result.
        String[] expected = {"ALARM id=100000001 kind=1 module=" + module + " time=\\S+ \\S+" + Pattern.quote(location),
            "ALARM id=100000001 kind=2 module=" + module + " time=\\S+ \\S+" + Pattern.quote(location),
            "ALARM id=100000000 kind=3 module=" + module + " time=\\S+ \\S+ location=cleared info=",
            "LOG type=17 level=4 tag=SSO module=" + module
                + " host=127.0.0.1 time=\\S+ \\S+ staticInfoID=7 user=null ip=null result=null info=run",
            "LOG type=16 level=3 tag=SSO module=" + module
                + " host=127.0.0.1 time=\\S+ \\S+ staticInfoID=8 user=admin ip=127.0.0.2 result=Failed info=op",
            "UNREGISTER module=" + module};
        List<String> lines = TestSupport.uoaLog(before);
        assertEquals(expected.length, lines.size());
        for (int i = 0; i < expected.length; i++) {
            assertTrue(lines.get(i), lines.get(i).matches(expected[i]));
        }
    }

    @Test
    public void tellsARefusedRegistrationFromAPendingOne() {
        UOA uoa = UOA.getInstance();
        // Code -26 leaves both flags false and -40 marks the registration failed. Only 0 marks it
        // registered; the singleton keeps these flags for later tests.
        uoa.onRegisterModule(9L, "1".toCharArray(), -26);
        assertFalse(UOA.isModuleRegistered() || UOA.isModuleRegistrationFailed());
        uoa.onRegisterModule(9L, "1".toCharArray(), -40);
        assertTrue(UOA.isModuleRegistrationFailed());
        uoa.onRegisterModule(9L, "1".toCharArray(), 0);
        assertTrue(UOA.isModuleRegistered());
    }
}
