package com.huawei.sso.client;

import static org.junit.Assert.assertTrue;

import com.huawei.sso.common.util.SSOConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Helpers of the client's tests, which run against the shipped settings.
 */
public final class TestSupport {

    /** the password that sso.server.password of the shipped ssoconfig.xml encrypts */
    public static final String PASSWORD = "stub-secret";

    /** the port of the SSO server in the shipped settings */
    public static final int SSO_PORT = 18080;

    private TestSupport() {
    }

    /** Sets a value of ssoconfig.xml for this test JVM. */
    @SuppressWarnings("unchecked")
    public static void setSetting(String key, String value) throws Exception {
        Field property = SSOConfig.class.getDeclaredField("property");
        property.setAccessible(true);
        ((Map<String, Object>) property.get(null)).put(key, value);
    }

    /** @return the warnings and errors that the client logs from now on */
    public static List<String> captureWarnings() {
        final List<String> messages = new CopyOnWriteArrayList<String>();
        java.util.logging.Logger.getLogger("SSOClient").addHandler(new Handler() {
            public void publish(LogRecord record) {
                if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
                    messages.add(record.getMessage());
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });
        return messages;
    }

    /** @return the lines from first on that the UOA agent stand-in wrote to logPath of uoa.properties */
    public static List<String> uoaLog(int first) throws IOException {
        File log = new File("target/uoa.log");
        List<String> lines = log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)
                : new ArrayList<String>();
        return new ArrayList<String>(lines.subList(first, lines.size()));
    }

    /** @return the SSO server connection alarms among the UOA log lines from first on */
    public static List<String> connectionAlarms(int first) throws IOException {
        List<String> lines = uoaLog(first);
        lines.removeIf(line -> !line.startsWith("ALARM id=100000001 "));
        return lines;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
