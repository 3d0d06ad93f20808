/*
 * Checks that DefaultHostNameVerifier rejects a null host or a null session itself, and otherwise
 * returns what the JVM-wide default HttpsURLConnection verifier decides.
 */
package com.huawei.sso.common.verifier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.junit.Test;

public class DefaultHostNameVerifierTest {

    @Test
    public void refusesNullAndAsksTheDefaultVerifierOtherwise() {
        // The session answers null to every call; it only has to be non-null.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SSLSession.class}, (proxy, method, args) -> null);
        DefaultHostNameVerifier verifier = new DefaultHostNameVerifier();
        assertFalse(verifier.verify(null, session));
        assertFalse(verifier.verify("sso.test", null));
        // The global default is saved and put back in finally, so later tests keep the JVM's own
        // verifier.
        HostnameVerifier jvmDefault = HttpsURLConnection.getDefaultHostnameVerifier();
        try {
            HttpsURLConnection.setDefaultHostnameVerifier((host, ssl) -> "sso.test".equals(host));
            // The replacement accepts only "sso.test", so true here and false below show that the
            // decision is passed on for each host.
            assertTrue(verifier.verify("sso.test", session));
            assertFalse(verifier.verify("other.test", session));
        } finally {
            HttpsURLConnection.setDefaultHostnameVerifier(jvmDefault);
        }
    }
}
