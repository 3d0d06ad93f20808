package com.huawei.sso.client.authentication;

import java.io.Serializable;
import java.security.Principal;
import java.util.Map;

/**
 * Interface that describes the interface for accessing attributes that may have been returned from the server tier for a particular assertion.
 */
public interface AttributePrincipal extends Principal, Serializable
{
	/**
	 * Method to return a Map of attributes about this Principal.
	 * 
	 * @return a Map of attributes for this Principal.
	 */
	Map getAttributes();

	/**
	 * Method to retrieve a proxy ticket for this service that can be used in other services.
	 * 
	 * @param service
	 *            the service which this proxy ticket will be sent to.
	 * @return the proxy ticket.
	 */
	String getProxyTicketFor(final String service);
}
