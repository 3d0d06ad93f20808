/*
 * Exercises the multi-plane configuration with sso.multi.enable set. Requests are dynamic proxies
 * that answer only getHeader, with a chosen host, and the config maps that host to a plane's
 * system id and server addresses; unknown hosts get the default values. Two tests run
 * HealthCheckThread against SSOServerStub, one with a plane whose address is malformed. They check
 * fault mode per plane, that only one connection alarm is raised, that a failed check is logged
 * once, and that the thread stops on interrupt.
 */
package com.huawei.sso.client.multiplane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.sso.client.TestSupport;
import com.huawei.sso.client.filter.HealthCheckThread;
import com.huawei.sso.client.util.SingleSignOnUtil;
import com.huawei.sso.stub.SSOServerStub;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.junit.Before;
import org.junit.Test;

/**
 * With sso.multi.enable, the planes of sso.multi-plane.xml by the Host of the request.
 */
public class MultiPlaneConfigTest {

    private MultiPlaneConfig config;

    /**
     * Runs before every test, so each one gets a config created after sso.multi.enable is true.
     */
    @Before
    public void enable() throws Exception {
        TestSupport.setSetting("sso.multi.enable", "true");
        config = PlaneConfigContext.newInstance();
    }

    /**
     * Every call other than getHeader returns null, and getHeader answers the host for any header
     * name: request("plane2.localhost:8080") answers "plane2.localhost:8080" to getHeader("Host").
     */
    private static HttpServletRequest request(final String host) {
        return (HttpServletRequest) Proxy.newProxyInstance(MultiPlaneConfigTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class},
                (proxy, method, args) -> "getHeader".equals(method.getName()) ? host : null);
    }

    @Test
    public void givesEachHostItsPlaneAndOthersTheSinglePlane() {
        assertTrue(config instanceof DefaultMultiplaneConfig);
        assertEquals("example", config.getSystemId());
        assertEquals("http://127.0.0.1:18080/sso", config.getPublicServerIp());
        // The ":8080" port is part of the header, yet the host still resolves to plane2.
        HttpServletRequest plane2 = request("plane2.localhost:8080");
        assertEquals("example-plane2", config.getSystemId(plane2));
        assertEquals("http://127.0.0.1:18081/sso", config.getPrivateServerIp(plane2));
        assertEquals("http://127.0.0.1:18081/sso", config.getPublicServerIp(plane2));
        // A host missing from sso.multi-plane.xml gets the same values as the config without a
        // request, the 18080 server.
        HttpServletRequest other = request("other.localhost");
        assertEquals("example", config.getSystemId(other));
        assertEquals("http://127.0.0.1:18080/sso", config.getPrivateServerIp(other));
    }

    @Test
    public void checksTheHealthOfEachPlaneSeparately() throws Exception {
        // plane1's server answers, plane2's does not
        HttpServer sso = SSOServerStub.start(TestSupport.SSO_PORT, TestSupport.PASSWORD);
        try {
            // The log size is taken first, so that only alarms raised during this test are
            // counted.
            int before = TestSupport.uoaLog(0).size();
            HealthCheckThread check = new HealthCheckThread(100L);
            check.setDaemon(true);
            check.start();
            // waitFor returns once plane2 is in fault mode, and the half-second sleep lets the 100
            // ms checker run several more rounds before the assertions.
            TestSupport.waitFor(() -> config.getFaultMode(request("plane2.localhost")));
            Thread.sleep(500L);
            assertFalse(config.getFaultMode(request("plane1.localhost")));
            assertFalse(config.getFaultMode(request("other.localhost")));
            List<String> lines = TestSupport.connectionAlarms(before);
            // Only one alarm after several failing rounds, so plane2's failure is not reported
            // again on every check. " kind=1 " is read from the alarm text that
            // TAlarmAttr.toString writes and CoamAccess appends to the log.
            assertEquals(1, lines.size());
            assertTrue(lines.get(0).contains(" kind=1 "));
            // the application stops
            check.interrupt();
            // join has a time limit, so a thread that ignores the interrupt fails the isAlive
            // assertion instead of hanging the test.
            check.join(5000L);
            assertFalse(check.isAlive());
        } finally {
            // The stub server is stopped at once even when an assertion above has failed.
            sso.stop(0);
        }
    }

    @Test
    public void waitsForTheNextCheckAfterAFailedOne() throws Exception {
        // MultiPlane is an inner class, so it needs a MultiPlaneConfigContext instance, hence the
        // cast. The address has no scheme, and the test expects it to make the plane3 check throw.
        MultiPlaneConfigContext.MultiPlane malformed = ((MultiPlaneConfigContext) config).new MultiPlane();
        malformed.privateServerIp = "127.0.0.1:18082/sso";
        MultiPlaneConfigContext.multiPlaneMap.put("plane3.localhost", malformed);
        List<String> errors = TestSupport.captureWarnings();
        // With a 60-second period only one check fits in the test, so a single logged exception
        // shows that the thread waits for the next period after a failure instead of retrying at
        // once.
        HealthCheckThread check = new HealthCheckThread(60000L);
        check.setDaemon(true);
        check.start();
        try {
            TestSupport.waitFor(() -> errors.contains("Exception in SSO Server healthChecker thread"));
            Thread.sleep(500L);
            assertEquals(1, Collections.frequency(errors, "Exception in SSO Server healthChecker thread"));
        } finally {
            check.interrupt();
            check.join(5000L);
            // The plane map is static and fault mode is global, so both are restored for the tests
            // that follow.
            MultiPlaneConfigContext.multiPlaneMap.remove("plane3.localhost");
            SingleSignOnUtil.setFaultMode(false);
        }
    }
}
