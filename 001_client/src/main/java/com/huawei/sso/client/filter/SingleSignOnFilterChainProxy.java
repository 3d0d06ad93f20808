/*
 * Routes each request through a static list of SingleSignOnFilter delegates, built from the class
 * names in the "sso.client.filters" config property. init builds that list, sets the hostname
 * verifier and encoding from init params, passes the same FilterConfig to every delegate and, when
 * the client is active, starts a daemon health-check thread. doFilter skips all delegates when the
 * client is inactive, in fault mode, or the path is excluded. Otherwise it tries the delegates in
 * list order until one reports that it handled the request, and if none does it passes the request
 * down the container chain. destroy tears down the delegates and interrupts the health checker.
 */
package com.huawei.sso.client.filter;

import com.huawei.sso.client.config.SSOClientConfigService;
import com.huawei.sso.client.logger.SSOLogFactory;
import com.huawei.sso.client.util.ActionExcludeHandler;
import com.huawei.sso.client.util.CommonUtils;
import com.huawei.sso.common.logger.Logger;
import com.huawei.sso.common.util.SSOConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * Single Sign on Filter chain implementation Takes care of delegating SSO to
 * respective filters
 */
public class SingleSignOnFilterChainProxy extends SingleSignOnFilter implements Filter {

    private static final String ENCODING = "encoding";

    private static final int INITIAL_CAPACITY = 10;

    private static final String HOST_NAME_VERIFIER = "hostnameVerifier";

    private static final String HOST_NAME_VERIFIER_CONFIG = "hostnameVerifierConfig";

    /**
     * Static, so every proxy instance in this class loader shares one delegate list, and
     * initFilters fills it only once.
     */
    private static  List<SingleSignOnFilter> filterList = new ArrayList<SingleSignOnFilter>(
            INITIAL_CAPACITY);

    private static Logger logger = SSOLogFactory.getLogFacility();

    private static final long defaultRetryInterval = 600L;

    /**
     * Read once when the class loads, with true passed as the fallback; it controls both request
     * bypassing and whether init starts the health checker.
     */
    private static  boolean isClientActive = SSOClientConfigService
            .getBooleanProperty("sso.client.isActive", true);


    private static ActionExcludeHandler actionExcludeHandler = new ActionExcludeHandler();

    private Thread healthChecker;

    /*
     * Initializes the filter list with list of filters
     */
    private void initFilters() throws ServletException {
        // A non-empty list means an earlier init already built the delegates, so a second init
        // reuses them instead of adding duplicates.
        if (false == filterList.isEmpty()) {
            return;
        }
        String filters = ((String) SSOConfig.getProperty("sso.client.filters")).trim();
        // Tokens split on space, comma, semicolon or newline, so "a.B, c.D;e.F" yields three class
        // names in that order, which is the order doFilter tries them.
        StringTokenizer st = new StringTokenizer(filters, " ,;\n");
        
        try {

            while (st.hasMoreTokens()) {
                String className = st.nextToken().trim();
                if(StringUtils.isBlank(className)){
                    continue;
                }
                // Each class needs an accessible no-argument constructor; a class that is not a
                // SingleSignOnFilter raises ClassCastException, which none of the catch blocks
                // below handle.
                SingleSignOnFilter ssoFilter = (SingleSignOnFilter) (Class.forName(className).newInstance());
                if (ssoFilter != null) {
                    filterList.add(ssoFilter);
                }
            }
        } catch (InstantiationException e) {
            // Instantiation and lookup failures are rethrown as ServletException, so the container
            // sees init fail rather than a partly working proxy.
            logger.error("Encountered exception while instantiating class", e);
            throw new ServletException(e);
        } catch (IllegalAccessException e) {
            logger.error("Encountered exception while instantiating class", e);
            throw new ServletException(e);
        } catch (ClassNotFoundException e) {
            logger.error("Class cannot be located", e);
            throw new ServletException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.Filter#destroy()
     */
    public void destroy() {
        int size = filterList.size();
        for (int i = 0; i < size; i++) {
            SingleSignOnFilter ssoFilter = filterList.get(i);
            ssoFilter.destroy();
        }
        // The health checker exists only if init ran while the client was active.
        if (healthChecker != null) {
            healthChecker.interrupt();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
     * javax.servlet.ServletResponse, javax.servlet.FilterChain)
     */
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse,
            FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        if (false == isClientActive) {
            filterChain.doFilter(request, response); // Do nothing go to actual
            // application.
            return;
        }
        // planeConfig comes from the parent class; when it reports fault mode for this request,
        // SSO is bypassed completely.
        if (planeConfig.getFaultMode(request)) {
            filterChain.doFilter(request, response); // Do nothing go to actual
            // application.
            return;
        }

        String requestUri = request.getRequestURI();
        // The exclusion check uses the path inside the web app: context "/app" and URI
        // "/app/static/x.css" test "/static/x.css".
        if (actionExcludeHandler.shouldExclude(requestUri.substring(request.getContextPath()
                .length()))) {
            filterChain.doFilter(request, response); // Do nothing go to actual
            // application.
            return;
        }

        // Go through the filter list and perform SSO access check accordingly
        int size = filterList.size();
        for (int i = 0; i < size; i++) {
            SingleSignOnFilter ssoFilter = filterList.get(i);
            // A delegate returning true has already produced the response, so the loop stops and
            // the container chain is not called.
            if (ssoFilter.doSsoFilter(servletRequest, servletResponse, filterChain)) {
                return;
            }
        }
        
        // If the filters does no action then we should just call next
        // chain
        filterChain.doFilter(request, response);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        // The list must be built before the delegate init loop below, because that loop iterates
        // over it.
        initFilters();
        String name = this.getClass().getSimpleName();
        // Get the hosname verifier class
        String hostnameVerifierClass = CommonUtils.getPropertyFromInitParams(filterConfig,
                HOST_NAME_VERIFIER, null, name);

        // Get the hostname verifier configuration
        String hostnameVerifierConfig = CommonUtils.getPropertyFromInitParams(filterConfig,
                HOST_NAME_VERIFIER_CONFIG, null, name);

        String encoding = CommonUtils.getPropertyFromInitParams(filterConfig, ENCODING, null, name);

        CommonUtils.initHostNameVerifier(hostnameVerifierClass, hostnameVerifierConfig);
        CommonUtils.setEncoding(encoding);
        int size = filterList.size();

        for (int i = 0; i < size; i++) {
            SingleSignOnFilter ssoFilter = filterList.get(i);
            ssoFilter.init(filterConfig);
        }
    	
        if(isClientActive){
            // Configure health checker to check the server.
            healthChecker = new HealthCheckThread(this.getServerHealthCheckerRetryTimeInterval());
            // Daemon, so this background thread does not keep the JVM alive at shutdown.
            healthChecker.setDaemon(true);
            healthChecker.start();
            if (logger.isInfoEnable()) {
                logger.info("SSO Client Status is [" + isClientActive + "],Starting Server Health Checker");
            }
        }
    }

    /**
     * Parses "sso.client.retry.interval"; zero or negative values become 600, and so do
     * non-numeric or missing values, because Long.parseLong(null) also throws
     * NumberFormatException. For example "120" gives 120, while "0", "-5" and "abc" all give 600.
     */
    private long getServerHealthCheckerRetryTimeInterval() {
        long retryInterval;
        try {
            retryInterval = Long.parseLong((String) SSOConfig.getProperty("sso.client.retry.interval"));
            if (logger.isDebugEnable()) {
				logger.debug("Configured SSO client retry interval is["
						+ retryInterval + ']');
			}
            if(retryInterval < 0l || retryInterval ==0l)
            {
                if (logger.isDebugEnable()) {
    				// This warning is only emitted when debug logging is enabled.
    				logger.warn("Configured value [" + retryInterval + "] is invalid taking default value ["+defaultRetryInterval+ ']');
    			}
            	retryInterval = defaultRetryInterval;
            }
        } catch (NumberFormatException e) {
        	if (logger.isDebugEnable()) {
        		logger.warn(
						"Value configured for \"sso.client.retry.interval\" property["
								+ SSOConfig.getProperty("sso.client.retry.interval")
								+ "] is invalid,taking "+defaultRetryInterval+" value");
			}
            retryInterval = defaultRetryInterval;
        }
        return retryInterval;
    }

	/**
	 * The proxy never handles a request through this hook and always reports not handled, since
	 * its work happens in doFilter.
	 */
	@Override
	public boolean doSsoFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		return false;
	}
}
