/*
 * Base for the SSO filters. init copies the service URL, the ticket and service parameter names
 * and the encode flag from the filter's init parameters, then calls the initInternal hook.
 * doFilter hands each request to the subclass's doSsoFilter. constructServiceUrl rebuilds the
 * scheme and host the client used and lets CommonUtils build the service URL from them.
 * planeConfig and log are static, so every subclass instance shares them.
 */
package com.huawei.sso.client.filter;

import com.huawei.sso.client.logger.SSOLogFactory;
import com.huawei.sso.client.multiplane.MultiPlaneConfig;
import com.huawei.sso.client.multiplane.PlaneConfigContext;
import com.huawei.sso.client.util.CommonUtils;
import com.huawei.sso.common.logger.Logger;

import java.io.IOException;

import javax.naming.InitialContext;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class SingleSignOnFilter
{
	/** Plane configuration used to resolve the SSO server addresses */
	protected final static MultiPlaneConfig planeConfig = PlaneConfigContext.newInstance();

	protected final static Logger log = SSOLogFactory.getLogFacility();

	/** The service ticket parameter name. */
	private String artifactParameterName = "ticket";

	/** The service parameter name. */
	private String serviceParameterName = "service";

	/** Whether to encode service url. */
	private boolean encodeServiceUrl = true;

	/** The configured service URL. */
	private String service;

	/**
	 * RegisterFilter returns true only after it has sent a redirect.
	 */
	public abstract boolean doSsoFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException;

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException
	{
		// The boolean result is discarded, and this method never calls the chain itself; only
		// doSsoFilter receives it.
		doSsoFilter(request, response, chain);
	}

	final protected String getPropertyFromInitParams(FilterConfig filterConfig, String propertyName, String defaultValue)
	{
		return CommonUtils.getPropertyFromInitParams(filterConfig, propertyName, defaultValue, getClass()
				.getSimpleName());
	}

	protected final String loadFromContext(InitialContext context, String path)
	{
		return CommonUtils.loadFromContext(context, path);
	}

	public void destroy()
	{

	}

	/**
	 * Only a case-insensitive "true" gives true. null, "yes" and "1" all give false.
	 */
	protected final boolean parseBoolean(final String value)
	{
		return ((value != null) && value.equalsIgnoreCase("true"));
	}

	protected final String constructServiceUrl(final HttpServletRequest request, final HttpServletResponse response)
	{
		// Prefer the scheme and host forwarded by a reverse proxy over the
		// local ones
		StringBuffer url = new StringBuffer();
		String scheme = request.getScheme();
		// A non-blank forwarded protocol replaces the request's own scheme in the URL.
		String originalScheme = request.getHeader("X-FORWARDED-PROTO");
		if ((originalScheme != null) && !"".equals(originalScheme.trim()))
		{
			url.append(originalScheme);
		}
		else
		{
			url.append(scheme);
		}
		url.append("://");
		// Smart port handling to only add the port number if its a non-standard
		// port
		String header = request.getHeader("HOST");
		// The HOST header is used verbatim, including any port it carries, so the port logic below
		// runs only when the header is missing or blank.
		if ((header != null) && !(0 == header.trim().length()))
		{
			url.append(header);
		}
		else
		{
			url.append(request.getServerName());
			int serverPort = request.getServerPort();
			// A negative (unknown) port is treated as 80.
			if (serverPort < 0)
			{
				serverPort = 80; // set default port
			}

			if ((scheme.equals("http") && (serverPort != 80)) || (scheme.equals("https") && (serverPort != 443)))
			{
				url.append(':');
				url.append(serverPort);
			}
		}
		String serverName = url.toString();
		// The configured service value, which may be null, is passed along with the rebuilt scheme
		// and host, and CommonUtils builds the final URL.
		return CommonUtils.constructServiceUrl(request, response, this.service, serverName, this.artifactParameterName,
				this.encodeServiceUrl);

	}

	/**
	 * initInternal runs last, so a subclass hook sees every field below already set.
	 */
	public void init(FilterConfig filterConfig) throws ServletException
	{
		setService(getPropertyFromInitParams(filterConfig, "service", null));
		if (log.isDebugEnable())
		{
			log.debug("Loading service property: " + this.service);
		}

		setArtifactParameterName(getPropertyFromInitParams(filterConfig, "artifactParameterName", "ticket"));
		if (log.isDebugEnable())
		{
			log.debug("Loading artifact parameter name property: " + this.artifactParameterName);
		}
		
		setServiceParameterName(getPropertyFromInitParams(filterConfig, "serviceParameterName", "service"));
		if (log.isDebugEnable())
		{
			log.debug("Loading serviceParameterName property: " + this.serviceParameterName);
		}
		
		// Defaults to true. Any configured value other than "true" turns encoding off.
		setEncodeServiceUrl(parseBoolean(getPropertyFromInitParams(filterConfig, "encodeServiceUrl", "true")));
		if (log.isDebugEnable())
		{
			log.debug("Loading encodeServiceUrl property: " + this.encodeServiceUrl);
		}

		initInternal(filterConfig);
	}

	/**
	 * No-op hook that subclasses override for their own setup after the common fields are loaded.
	 */
	protected void initInternal(FilterConfig filterConfig) throws ServletException
	{

	}

	public final void setService(String service)
	{
		this.service = service;
	}

	public final void setArtifactParameterName(String artifactParameterName)
	{
		this.artifactParameterName = artifactParameterName;
	}

	public final void setServiceParameterName(String serviceParameterName)
	{
		this.serviceParameterName = serviceParameterName;
	}

	public final void setEncodeServiceUrl(boolean encodeServiceUrl)
	{
		this.encodeServiceUrl = encodeServiceUrl;
	}

	public final String getArtifactParameterName()
	{
		return artifactParameterName;
	}

	public final String getServiceParameterName()
	{
		return serviceParameterName;
	}

}
