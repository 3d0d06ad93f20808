/*
 * Runs SingleSignOnFilterChainProxy in front of a small servlet in an embedded Jetty, with
 * SSOServerStub on the SSO port of the shipped settings, and drives both over HTTP as a browser
 * would. Jetty and the stub start once and are shared by every test. Each test starts without a
 * cookie, so it gets a new session. request() carries the session cookie between calls and never
 * follows redirects. Several tests change JVM-wide static state and restore it.
 */
package com.huawei.sso.client.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.sso.client.TestSupport;
import com.huawei.sso.client.session.SessionInitService;
import com.huawei.sso.client.session.TimeInvalidateManager;
import com.huawei.sso.client.session.TimeInvalidateManagerThread;
import com.huawei.sso.client.util.CommonUtils;
import com.huawei.sso.client.util.SingleSignOnUtil;
import com.huawei.sso.client.validation.Assertion;
import com.huawei.sso.client.validation.TicketValidationException;
import com.huawei.sso.common.util.SSOConfig;
import com.huawei.sso.common.verifier.DefaultHostNameVerifier;
import com.huawei.sso.stub.SSOServerStub;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The filter chain proxy guarding an application in Jetty, with the shipped settings, against the
 * SSO server and UOA agent stand-ins.
 */
public class SingleSignOnFilterChainProxyTest {

    private static HttpServer sso;

    private static Server jetty;

    private static String base;

    /**
     * Holds the name=value part of the last Set-Cookie; null sends no cookie, as a new browser
     * would.
     */
    private String cookie;

    /**
     * The application: its own login keeps ?user= in the session, ?tgt= stands for the login side
     * keeping an assertion; it answers the session id.
     */
    public static class Application extends HttpServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            // getSession creates a session when there is none, so the body names one every time,
            // and tests compare ids to see whether the filter kept or ended it.
            HttpSession session = request.getSession();
            if (request.getParameter("user") != null) {
                session.setAttribute("localUser", request.getParameter("user"));
            }
            if (request.getParameter("tgt") != null) {
                // The assertion carries the TGT under the name that
                // TimeInvalidateManagerThread.getParamName() gives, which the idle-TGT test
                // depends on.
                session.setAttribute(SessionInitService.ASSERTION_ATTRIBUTE, new Assertion(Collections
                        .<String, Object>singletonMap(TimeInvalidateManagerThread.getParamName(), request.getParameter("tgt"))));
            }
            response.getWriter().print(session.getId());
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        sso = SSOServerStub.start(TestSupport.SSO_PORT, TestSupport.PASSWORD);
        jetty = new Server(0);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/app");
        FilterHolder proxy = context.addFilter(SingleSignOnFilterChainProxy.class, "/*",
                EnumSet.of(DispatcherType.REQUEST));
        // Both times are in milliseconds: a check every 60000 ms (one minute) and an idle limit of
        // 1800000 ms (thirty minutes).
        proxy.setInitParameter("TIMEOUT_SLEEPTIME", "60000");
        proxy.setInitParameter("TIMEOUT_INVALITETIME", "1800000");
        proxy.setInitParameter("encoding", "UTF-8");
        // Names the query parameter that carries the service ticket, as in /page?st=ST-1.
        proxy.setInitParameter("artifactParameterName", "st");
        // The last test expects this class to be set on HTTPS connections to the server.
        proxy.setInitParameter("hostnameVerifier", DefaultHostNameVerifier.class.getName());
        context.addServlet(Application.class, "/*");
        jetty.setHandler(context);
        jetty.start();
        base = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/app";
    }

    @AfterClass
    public static void stop() throws Exception {
        jetty.stop();
        sso.stop(0);
        // the application's stop ends the health check
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each health check thread must end within five seconds after Jetty stops, or the
            // assert fails.
            if (thread instanceof HealthCheckThread) {
                thread.join(5000L);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Before
    public void newBrowser() {
        cookie = null;
    }

    /** @return status, Location and body of a request in this test's browser session */
    private String[] request(String method, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // Redirects are not followed, so the 302 and its Location reach the test.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes("UTF-8"));
        }
        int status = connection.getResponseCode();
        // The cookie changes only when the server sets one, so a session lasts until a test clears
        // or replaces it.
        if (connection.getHeaderField("Set-Cookie") != null) {
            cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
        }
        // Error statuses put their body on the error stream. The \A delimiter reads the whole body
        // as one token, and an empty body gives "".
        Scanner body = new Scanner(status < 400 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8");
        return new String[] {String.valueOf(status), connection.getHeaderField("Location"),
            body.useDelimiter("\\A").hasNext() ? body.next() : ""};
    }

    @Test
    public void guardsAllButTheExcludedPaths() throws Exception {
        // Signs alice in locally, so guarded paths answer 302.
        request("GET", "/login?user=alice", null);
        assertEquals("302", request("GET", "/staticx", null)[0]);
        assertEquals("200", request("GET", "/login.jsp", null)[0]);
        assertEquals("200", request("GET", "/static/logo.png", null)[0]);
        assertEquals("200", request("GET", "/static", null)[0]);
        assertEquals("200", request("GET", "/site.css", null)[0]);
    }

    @Test
    public void refusesToStartWithAFilterThatCannotBeMade() throws Exception {
        // Empties the static filterList so the second proxy cannot reuse the running filters and
        // must make them from the misspelled setting.
        Field field = SingleSignOnFilterChainProxy.class.getDeclaredField("filterList");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<SingleSignOnFilter> filters = (List<SingleSignOnFilter>) field.get(null);
        List<SingleSignOnFilter> running = new ArrayList<SingleSignOnFilter>(filters);
        filters.clear();
        String configured = (String) SSOConfig.getProperty("sso.client.filters");
        TestSupport.setSetting("sso.client.filters", "com.huawei.sso.client.filter.RegisterFiltr");
        Server other = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.addFilter(SingleSignOnFilterChainProxy.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        other.setHandler(context);
        try {
            // Making the misnamed filter fails the proxy's init, which Jetty reports by throwing
            // ServletException from start.
            other.start();
            fail();
        } catch (ServletException expected) {
            // the class named in the settings is not there
        } finally {
            // The list and the setting are JVM-wide and the first Jetty still uses them, so both
            // are put back whatever happened.
            other.stop();
            filters.clear();
            filters.addAll(running);
            TestSupport.setSetting("sso.client.filters", configured);
        }
    }

    @Test
    public void registersTheLocalUserAndRedirectsToTheServer() throws Exception {
        request("GET", "/login?user=alice", null);
        assertEquals("200", request("GET", "/page?st=ST-1", null)[0]);
        String[] answer = request("GET", "/page?a=1", null);
        assertEquals("302", answer[0]);
        assertTrue(answer[1], answer[1].matches(Pattern.quote("http://127.0.0.1:18080/sso/login.action?service="
                + URLEncoder.encode(base + "/page?a=1", "UTF-8") + "&ticket=") + "ST-\\d+-"
                + Integer.toHexString(("alice example " + base + "/page?a=1").hashCode())));
    }

    @Test
    public void registrationFailsWithoutATicketFromTheServer() throws Exception {
        try {
            // The server answers an error element with no ticket, and registerUser throws with
            // that whole answer as its message.
            SingleSignOnUtil.registerUser("http://127.0.0.1:18080/sso/serviceRigister.action?secondaryUserId=a&registerValue=x");
            fail();
        } catch (TicketValidationException e) {
            assertEquals("<error>registerValue does not match</error>", e.getMessage());
        }
        try {
            // Nothing listens on port 1, so the IOException comes back as a
            // TicketValidationException.
            SingleSignOnUtil.registerUser("http://127.0.0.1:1/sso/serviceRigister.action");
            fail();
        } catch (TicketValidationException expected) {
            // no server there
        }
    }

    @Test
    public void signsOutTheSessionOfTheTicket() throws Exception {
        // Signing in with ticket ST-42 ties it to this session, whose id the body returns.
        String session = request("GET", "/page?st=ST-42", null)[2];
        String browser = cookie;
        // The logout call comes from the server, so it carries no browser cookie.
        cookie = null;
        // the server's call, without the browser's cookie; what is not a logout request goes on
        assertFalse(request("POST", "/page", "logoutRequest=not+xml")[2].isEmpty());
        String logout = "<samlp:LogoutRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\">"
                + "<samlp:SessionIndex>ST-42</samlp:SessionIndex></samlp:LogoutRequest>";
        // A LogoutRequest whose SessionIndex is ST-42 is answered by the filter with an empty
        // body, without reaching the application.
        assertEquals("", request("POST", "/page", "logoutRequest=" + URLEncoder.encode(logout, "UTF-8"))[2]);
        cookie = browser;
        // Back in the browser's session the application answers a new id, so the session tied to
        // ST-42 was ended.
        assertNotEquals(session, request("GET", "/page", null)[2]);
    }

    @Test
    public void endsTheSessionOfADeadTgtAndKeepsALiveOne() throws Exception {
        // Both TGTs start as last active at time 0, so any check now finds them idle far past the
        // limit unless something refreshes them.
        TimeInvalidateManager.upLastTime("TGT-live", 0L);
        TimeInvalidateManager.upLastTime("TGT-idle", 0L);
        // Requests with TGT-live in the session must refresh its time, since below it survives
        // while TGT-idle is dropped.
        String session = request("GET", "/login?tgt=TGT-live", null)[2];
        assertEquals(session, request("GET", "/page", null)[2]);
        // Checks every 10 ms against a 60000 ms limit. now - 0 exceeds 60000 for TGT-idle, so it
        // goes at the first check. The thread is a daemon, since nothing interrupts it.
        TimeInvalidateManagerThread thread = new TimeInvalidateManagerThread();
        thread.setSleepTime(10L);
        thread.setInvalidateTime(60000L);
        thread.setDaemon(true);
        thread.start();
        TestSupport.waitFor(() -> !TimeInvalidateManager.contains("TGT-idle"));
        assertTrue(TimeInvalidateManager.contains("TGT-live"));

        // TGT-dead was never recorded, so the session holding it is ended and the next page gets a
        // new id.
        request("GET", "/login?tgt=TGT-dead", null);
        assertNotEquals(session, request("GET", "/page", null)[2]);
    }

    @Test
    public void passesThroughWhileTheServerIsDownAndRaisesTheAlarmOnce() throws Exception {
        int before = TestSupport.uoaLog(0).size();
        // With the server gone the health check sets fault mode, and a guarded page then passes
        // with 200 even for a local user.
        sso.stop(0);
        try {
            TestSupport.waitFor(SingleSignOnUtil::isFaultMode);
            request("GET", "/login?user=bob", null);
            assertEquals("200", request("GET", "/page", null)[0]);
            // Several health checks run meanwhile, so the test shows the outage still raises only
            // one alarm.
            Thread.sleep(2500L);
        } finally {
            sso = SSOServerStub.start(TestSupport.SSO_PORT, TestSupport.PASSWORD);
        }
        // Waits for exactly one raise (kind=1) and one recovery (kind=2) among this test's log
        // lines, with fault mode cleared.
        TestSupport.waitFor(() -> TestSupport.connectionAlarms(before).size() == 2 && !SingleSignOnUtil.isFaultMode());
        List<String> lines = TestSupport.connectionAlarms(before);
        assertTrue(lines.get(0).contains(" kind=1 "));
        assertTrue(lines.get(1).contains(" kind=2 "));
    }

    @Test
    public void checksTheHostNameOnHttpsToTheServer() throws Exception {
        final HostnameVerifier[] applied = new HostnameVerifier[1];
        // Builds an HTTPS connection that uses no network. It records the verifier set on it and
        // answers a fixed body, and its other abstract methods do nothing.
        URL url = new URL(null, "https://sso.test/sso/isAlive.jsp", new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new HttpsURLConnection(u) {
                    public void setHostnameVerifier(HostnameVerifier verifier) {
                        applied[0] = verifier;
                    }

                    public InputStream getInputStream() {
                        return new ByteArrayInputStream("ssoserverok".getBytes());
                    }

                    public String getCipherSuite() {
                        return null;
                    }

                    public Certificate[] getLocalCertificates() {
                        return null;
                    }

                    public Certificate[] getServerCertificates() {
                        return null;
                    }

                    public void connect() {
                    }

                    public void disconnect() {
                    }

                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
        // getResponseFromServer must read the body and have set the configured
        // DefaultHostNameVerifier on the connection.
        assertEquals("ssoserverok", CommonUtils.getResponseFromServer(url));
        assertTrue(applied[0] instanceof DefaultHostNameVerifier);
    }
}
