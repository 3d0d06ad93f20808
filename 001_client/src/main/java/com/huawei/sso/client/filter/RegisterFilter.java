/*
 * Registers a locally logged-in user with the SSO server when the request has no SSO assertion,
 * then sends the browser to the server's public login action with the service ticket it got back.
 * doSsoFilter does nothing for requests that already carry a ticket. Otherwise it builds a
 * registration URL on the private server from the local user, the system id, the service URL and
 * the encoded session attributes, and passes it to SingleSignOnUtil.registerUser. A non-blank
 * ticket leads to register, which sends the redirect. Every failure reaches the caller as a
 * RuntimeException.
 */
package com.huawei.sso.client.filter;

import com.huawei.sso.client.session.SessionInitService;
import com.huawei.sso.client.util.CommonUtils;
import com.huawei.sso.client.util.InnerEncryption;
import com.huawei.sso.client.util.KeyHolder;
import com.huawei.sso.client.util.SingleSignOnUtil;
import com.huawei.sso.client.validation.Assertion;
import com.huawei.sso.client.validation.TicketValidationException;
import com.huawei.sso.common.util.SSOConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RegisterFilter extends SingleSignOnFilter
{
    /**
     * These statics are set when the class loads, so the password is read once and later
     * configuration changes are not seen.
     */
    private static final SessionInitService SESSION_INIT_SERVICE = SingleSignOnUtil.getSessionInitService();
    
    private static String registerPassword = (String) SSOConfig.getProperty("sso.server.password");
    
    private static InnerEncryption innerEncryption = new InnerEncryption();

    @Override
    public boolean doSsoFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
        throws ServletException
    {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        
        // The parameter name comes from init and is "ticket" by default. A request carrying one
        // returns false without contacting the server.
        String ticket = request.getParameter(getArtifactParameterName());
        //判断是否已经注册登录过了
        if (CommonUtils.isNotBlank(ticket))
        {
        	if( log.isDebugEnable() )
            {
                log.debug("The ticket is not null, exit register.");
            }
            return false;
        }
        
        try
        {
	        Assertion assertion = SESSION_INIT_SERVICE.fetchAssertion(request);
	        String secondaryUserId = SESSION_INIT_SERVICE.fetchLocalUser(request);
	        
	        // Registration runs only when no assertion is found and a local user id is present.
	        // Every other combination falls through to return false.
	        if ((assertion == null) && CommonUtils.isNotBlank(secondaryUserId))
	        {
	            if (log.isDebugEnable())
	            {
	                log.debug("The assertion is null and the local user is not null, begin to register user.");
	            }
	          
	            String serviceUrl = constructServiceUrl(request, response);
	            
	            StringBuilder builder = new StringBuilder(128);           
	            
	            Map<String, Object> params = SESSION_INIT_SERVICE.fetchAttributes(request);
	            // When there are no attributes, an empty map is used. clientId and registerValue
	            // are then put into the map, replacing any attribute stored under those keys.
	            if (params == null)
	            {
	                params = new HashMap<String, Object>();
	            }
	            
	            params.put("clientId", planeConfig.getSystemId(request));
	            String registerValue = null;
	            try{
	            	// An unset or empty password gives an empty registerValue. Any exception from
	            	// encryptString also falls back to the empty string rather than aborting the
	            	// registration.
	            	if(registerPassword == null || registerPassword.length() == 0)
	            		registerValue = "";
	            	else
	            		registerValue = innerEncryption.encryptString(registerPassword, KeyHolder.getKey(), "AES", "decryption");
	            }catch(Exception e){
	            	log.error("Erro in decode the RegisterPassword,set registerValue with null!");
	            	registerValue = "";
	            }
	            params.put("registerValue", registerValue);
	            
	            String param = encodeParams(params);
	            
	            builder.append(planeConfig.getPrivateServerIp(request) + "/serviceRigister.action");
	            builder.append("?secondaryUserId=").append(URLEncoder.encode(secondaryUserId, "UTF-8")).append("&systemId=").append(planeConfig.getSystemId(request))
	            	.append("&service=").append(URLEncoder.encode(serviceUrl, "UTF-8"));
	            
	            // Logged before the encoded attributes are appended, so the log omits them,
	            // registerValue included.
	            if( log.isDebugEnable() )
                {
                	log.debug("registerUrl: " + builder);
                }	        
                       
	            builder.append(param);
	            String registerUrl = builder.toString();
	            //token
	            String serviceTicket = null;
	            try {
					serviceTicket = SingleSignOnUtil.registerUser(registerUrl);
				} catch (TicketValidationException e) {
					// This ServletException is thrown inside the outer try, so the catch below
					// wraps it in a RuntimeException like every other failure.
					throw new ServletException(e.getMessage());
				}
	            
	            // A blank or null ticket sends no redirect, and the method returns false.
	            if (CommonUtils.isNotBlank(serviceTicket))
	            {     
	                if (log.isDebugEnable())
	                {
	                    log.debug("Successfully get the ticket from the sso server, begin to redirect request.");
	                }
	                
	                register(request, response, serviceUrl, serviceTicket);
	                
	                // true means a redirect has already been sent on this response.
	                return true;
	            }
	
	        }
	        return false;
        }catch(Exception e)
        {
        	// Checked and unchecked exceptions alike are logged and rethrown as a
        	// RuntimeException.
        	log.error(e);
        	throw new RuntimeException(e);
        }
    }
    
    /**
     * Each entry becomes "&key=value", with both parts URL-encoded as UTF-8, in the map's
     * iteration order. Each value must be a non-null String, because it is cast and then encoded.
     * Example: {clientId=c1} gives "&clientId=c1".
     */
    private String encodeParams(Map<String, Object> params) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException
    {
        StringBuffer paramBuffer = new StringBuffer();
        
        Iterator<String> iterator = params.keySet().iterator();
        
        while (iterator.hasNext())
        {
            String key = iterator.next();
            paramBuffer.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=")
            		.append(URLEncoder.encode((String) (params.get(key)), "UTF-8"));
        }
        return paramBuffer.toString();
    }
    
    private void register(HttpServletRequest request, HttpServletResponse response, String serviceUrl, String ticket)
        throws IOException
    {
        // The browser goes to the public server, while the registration call above went to the
        // private one. The service URL is encoded and the ticket is appended as it is.
        String redirectUrl = planeConfig.getPublicServerIp(request) + "/login.action" + "?"
                + "service" + "=" + URLEncoder.encode(serviceUrl, "UTF-8") + "&" + "ticket" + "="
                + ticket;
        
        if( log.isDebugEnable() )
        {
        	log.debug("redirectUrl: " + redirectUrl);
        }
        
        response.sendRedirect(redirectUrl);
    }

}
