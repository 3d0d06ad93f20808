package com.huawei.sso.client.util;

import com.huawei.sso.client.logger.SSOLogFactory;
import com.huawei.sso.common.logger.Logger;
import com.huawei.sso.common.util.ReflectionUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * Common utilities of the SSO client filters.
 */
public final class CommonUtils {

    private static final Logger LOG = SSOLogFactory.getLogFacility();

    /** Set on every HTTPS connection to the SSO server; null keeps the JVM default. */
    private static HostnameVerifier hostnameVerifier = null;

    /** Charset of the SSO server's answers */
    private static String encoding = "UTF-8";

    private CommonUtils() {
    }

    public static boolean isNotBlank(String string) {
        return StringUtils.isNotBlank(string);
    }

    /**
     * The filter's init-param, else the servlet context's init-param, else the default.
     */
    public static String getPropertyFromInitParams(FilterConfig filterConfig, String propertyName,
            String defaultValue, String filterName) {
        String value = filterConfig.getInitParameter(propertyName);
        if (value == null) {
            value = filterConfig.getServletContext().getInitParameter(propertyName);
        }
        if (value == null) {
            value = defaultValue;
        }
        if (LOG.isDebugEnable()) {
            LOG.debug(filterName + ": property [" + propertyName + "] is [" + value + ']');
        }
        return value;
    }

    /**
     * @return the String bound at path, null when nothing is bound there
     */
    public static String loadFromContext(InitialContext context, String path) {
        try {
            return (String) context.lookup(path);
        } catch (NamingException e) {
            return null;
        }
    }

    /**
     * The configured service when set, else the requested URL on serverName without the artifact
     * parameter.
     */
    public static String constructServiceUrl(HttpServletRequest request, HttpServletResponse response,
            String service, String serverName, String artifactParameterName, boolean encode) {
        String url = service;
        if (!isNotBlank(service)) {
            StringBuilder buffer = new StringBuilder(serverName).append(request.getRequestURI());
            String query = request.getQueryString();
            if (query != null) {
                char separator = '?';
                for (String pair : query.split("&")) {
                    if (!pair.equals(artifactParameterName) && !pair.startsWith(artifactParameterName + '=')) {
                        buffer.append(separator).append(pair);
                        separator = '&';
                    }
                }
            }
            url = buffer.toString();
        }
        return encode ? response.encodeURL(url) : url;
    }

    /**
     * Creates the named verifier, with config as its constructor's String argument when given.
     * No class named: the JVM default stays.
     */
    public static void initHostNameVerifier(String className, String config) {
        if (className == null) {
            return;
        }
        boolean configured = config != null;
        try {
            hostnameVerifier = (HostnameVerifier) ReflectionUtil.createObjectUsingReflection(className,
                    configured ? new Class[] {String.class} : new Class[0],
                    configured ? new Object[] {config} : new Object[0], CommonUtils.class.getClassLoader());
        } catch (Exception e) {
            LOG.error("Cannot create the host name verifier [" + className + ']', e);
        }
    }

    /**
     * @param encoding charset of the SSO server's answers; null keeps UTF-8
     */
    public static void setEncoding(String encoding) {
        if (encoding != null) {
            CommonUtils.encoding = encoding;
        }
    }

    /**
     * @return the whole body of the answer to a GET of url
     */
    public static String getResponseFromServer(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        if (hostnameVerifier != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
        }
        StringBuilder answer = new StringBuilder(256);
        try (Reader in = new InputStreamReader(connection.getInputStream(), encoding)) {
            char[] buffer = new char[1024];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                answer.append(buffer, 0, n);
            }
        }
        return answer.toString();
    }
}
