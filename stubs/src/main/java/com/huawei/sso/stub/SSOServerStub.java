package com.huawei.sso.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the SSO server, a sign-in service that is not rebuilt here: a JDK HttpServer on a
 * loopback port answering the two calls the SSO client makes.
 * <ul>
 * <li>GET .../isAlive.jsp answers "ssoserverok".</li>
 * <li>GET .../serviceRigister.action?secondaryUserId=..&systemId=..&service=..&clientId=..&registerValue=..
 * answers a &lt;ticket&gt; made from the request when registerValue equals the password the
 * stand-in was started with, else an &lt;error&gt; without a ticket that says why.</li>
 * </ul>
 * Start: java com.huawei.sso.stub.SSOServerStub &lt;port&gt; &lt;password&gt;
 */
public class SSOServerStub {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("SSO server stand-in on http://127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, final String password) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final AtomicLong issued = new AtomicLong();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            String answer;
            if (path.endsWith("/isAlive.jsp")) {
                answer = "ssoserverok";
            } else if (path.endsWith("/serviceRigister.action")) {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                String user = params.get("secondaryUserId");
                if (!password.equals(params.get("registerValue"))) {
                    answer = "<error>registerValue does not match</error>";
                } else if (user == null || user.isEmpty()) {
                    answer = "<error>secondaryUserId is missing</error>";
                } else {
                    answer = "<ticket>ST-" + issued.incrementAndGet() + '-'
                            + Integer.toHexString((user + ' ' + params.get("systemId") + ' '
                            + params.get("service")).hashCode()) + "</ticket>";
                }
            } else {
                status = 404;
                answer = "not found";
            }
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        return params;
    }
}
