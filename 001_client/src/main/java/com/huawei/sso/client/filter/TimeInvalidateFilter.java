/*
 * Ties application sessions to the ticket-granting ticket (TGT) tracked by TimeInvalidateManager.
 * init starts a daemon TimeInvalidateManagerThread, taking its sleep and invalidate times from
 * optional init params, and then sets the manager's enable flag. On each request the filter reads
 * the TGT from the session assertion's attributes, using the key named by the thread class. If the
 * manager does not contain that TGT, the assertion is removed and the session invalidated;
 * otherwise the TGT's last-use time is refreshed. The filter always reports the request as not
 * handled, so later delegates and the chain still run.
 */
package com.huawei.sso.client.filter;

import com.huawei.sso.client.session.TimeInvalidateManager;
import com.huawei.sso.client.session.TimeInvalidateManagerThread;
import com.huawei.sso.client.util.SingleSignOnUtil;
import com.huawei.sso.client.validation.Assertion;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A filter which actually determines if TGT has expired
 * in which case the session is invalidated  & new ST 
 * request is established. 
 **/
public class TimeInvalidateFilter extends SingleSignOnFilter {

    private TimeInvalidateManagerThread timeManagerThread;

    /*
    * (non-Javadoc)
    * 
    * @see javax.servlet.Filter#destroy()
    */
    public void destroy() {
        if (timeManagerThread != null) {
            timeManagerThread.interrupt();
        }
    }

    /*
    * (non-Javadoc)
    * 
    * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
    */
    public void init(FilterConfig filterConfig) throws ServletException {
        // Start the background thread that tracks TGT activity and
        // invalidates timed out entries.
        
        timeManagerThread = new TimeInvalidateManagerThread(); 
        // Both init params are optional; a value that is not a valid long throws
        // NumberFormatException out of init.
        String sleep_time = filterConfig.getInitParameter("TIMEOUT_SLEEPTIME");
        if (sleep_time != null)
        {
            timeManagerThread.setSleepTime(Long.parseLong(sleep_time));
        }       
        String invalidate_time = filterConfig.getInitParameter("TIMEOUT_INVALITETIME");
        if (invalidate_time != null)
        {
            timeManagerThread.setInvalidateTime(Long.parseLong(invalidate_time));
        }
        timeManagerThread.setDaemon(true);
        timeManagerThread.setName("SessionTimeOutManagerThread");
        timeManagerThread.start();
        // The enable flag is set only after the thread has started.
        TimeInvalidateManager.enable = true;
        log.info("TGTTimeManager is enable!");
        log.info("SessionTimeOutManagerThread started successed!");
    }

	/*
	 * (non-Javadoc)
	 *
	 * @see com.huawei.sso.client.filter.SingleSignOnFilter#doSsoFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	@Override
	public boolean doSsoFilter(ServletRequest request, ServletResponse response,
	        FilterChain filterChain) throws IOException, ServletException {
	    HttpServletRequest req = (HttpServletRequest)request;       
	    Assertion curAssertion = SingleSignOnUtil.getSessionInitService().fetchAssertion(req);
	    
	    // With no assertion in the session, or no TGT attribute in it, nothing is checked or
	    // changed.
	    if(curAssertion != null) {
	    	String curTgt = (String)curAssertion.getAttributes().get(TimeInvalidateManagerThread.getParamName());
	    	if (curTgt != null) {
	    	    // A TGT the manager no longer holds ends this session: the assertion is removed
	    	    // first, then the session is invalidated, and the request goes on without an
	    	    // assertion.
	    	    if (!TimeInvalidateManager.contains(curTgt)) {
	    	        SingleSignOnUtil.getSessionInitService().removeAssertion(req, (HttpServletResponse)response, req.getSession());
	    	        req.getSession().invalidate();
	                log.debug("The session is invalidated,get a new ST from server if TGT not invalidated!");
	    	    } else {
	                // A live TGT gets its last-use time set to now in epoch milliseconds, using
	                // the same clock for every request.
	                TimeInvalidateManager.upLastTime(curTgt, System.currentTimeMillis());
	    	    }
	    	}
	    }
	    
	    return false;
	}

}
