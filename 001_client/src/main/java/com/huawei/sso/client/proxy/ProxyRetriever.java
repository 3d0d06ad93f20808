package com.huawei.sso.client.proxy;

import java.io.Serializable;

/**
 * Interface describing the mechanism required to retrieve a Proxy Ticket from
 * CAS.
 * 
 */
public interface ProxyRetriever extends Serializable  {
    /**
     * Obtain a Proxy Ticket from CAS. 
     * @param targetService The service for which the PT is needed.
     * @param proxyTicketId Proxy Granting Ticket ID
     * @return The Proxy Ticket
     */
    String getProxyTicketIdFor(String targetService, String proxyTicketId);
}
