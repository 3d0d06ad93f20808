/*
 * Checks HTTPS hostnames by rejecting a null hostname or session, then deferring to the
 * process-wide default verifier of HttpsURLConnection.
 */
package com.huawei.sso.common.verifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 默认的域名检验类
 *
 */
public class DefaultHostNameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Null inputs return false here instead of being passed to the default verifier.
        if (hostname == null || session == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
