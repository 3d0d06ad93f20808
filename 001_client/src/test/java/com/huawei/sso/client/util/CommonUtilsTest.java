/*
 * Tests three helpers that the filters use: building the service URL to return to, reading one
 * element's text from an XML reply, and an encryption round trip. Request and response are dynamic
 * proxies that give canned answers to whatever method is called.
 */
package com.huawei.sso.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The rules that the filters rest on.
 */
public class CommonUtilsTest {

    @Test
    public void buildsTheServiceUrlWithoutTheTicket() {
        // getRequestURI returns "/app/page", and every other call, the query string included,
        // returns "a=1&ticket=ST-1&b=2".
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class},
                (proxy, method, args) -> "getRequestURI".equals(method.getName()) ? "/app/page" : "a=1&ticket=ST-1&b=2");
        // Each call is answered with its first argument plus ";encoded", so encoding shows up in
        // the result.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (proxy, method, args) -> args[0] + ";encoded");
        // Without a configured service, the URL is server name, then URI, then the query without
        // the ticket parameter, so "a=1&ticket=ST-1&b=2" becomes "a=1&b=2". An empty string is
        // handled like null.
        assertEquals("http://host/app/page?a=1&b=2",
                CommonUtils.constructServiceUrl(request, response, null, "http://host", "ticket", false));
        assertEquals("http://host/app/page?a=1&b=2;encoded",
                CommonUtils.constructServiceUrl(request, response, "", "http://host", "ticket", true));
        // A non-empty configured service is returned unchanged.
        assertEquals("http://configured",
                CommonUtils.constructServiceUrl(request, response, "http://configured", "http://host", "ticket", false));
    }

    @Test
    public void readsElementsOfAnyPrefixAndNothingFromWhatIsNotXml() {
        // The element is matched by its local name, so the a: prefix and namespace do not matter.
        assertEquals("ST-1", XmlUtils.getTextForElement("<a:r xmlns:a=\"urn:x\"><a:ticket>ST-1</a:ticket></a:r>", "ticket"));
        assertNull(XmlUtils.getTextForElement("<r><error>no</error></r>", "ticket"));
        // Input that is not XML yields null rather than an exception.
        assertNull(XmlUtils.getTextForElement("ST-1", "ticket"));
    }

    @Test
    public void decryptsThePasswordBackToWhatWasEncrypted() throws Exception {
        InnerEncryption encryption = new InnerEncryption();
        // One method does both directions, chosen by the last argument.
        String encrypted = encryption.encryptString("secret", KeyHolder.getKey(), "AES", "encryption");
        assertEquals("secret", encryption.encryptString(encrypted, KeyHolder.getKey(), "AES", "decryption"));
    }
}
