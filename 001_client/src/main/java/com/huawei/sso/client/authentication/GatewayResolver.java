package com.huawei.sso.client.authentication;

import javax.servlet.http.HttpServletRequest;

/**
 * Resolver interface designed to return whether or not the current request has already gatewayed through the SSO server (for the current service).
 */
public interface GatewayResolver
{
	/**
	 * Determines whether the current request, for the given service, has already gatewayed once against the SSO server.
	 * 
	 * @param servletRequest
	 *            the HttpServletRequest
	 * @param service
	 *            the service we're concerned about.
	 * @return true if it has gatewayed, false otherwise.
	 */
	boolean hasGatewayedAlready(final HttpServletRequest servletRequest, final String service);

	/**
	 * Store any information necessary such that I can later determine whether the service has been gatewayed already.
	 * 
	 * @param servletRequest
	 *            the HttpServletRequest
	 * @param service
	 *            the service we're concerned about.
	 * @return any value to append to the outgoing URL to the SSO server.
	 */
	String storeGatewayInformation(final HttpServletRequest servletRequest, final String service);
}
