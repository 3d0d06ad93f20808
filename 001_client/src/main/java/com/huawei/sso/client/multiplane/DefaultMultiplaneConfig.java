/*
 * Answers the MultiPlaneConfig questions either from the global SSOConfig keys or per request from
 * the plane that matches the request's host. The no-argument getters read sso.client.systemId,
 * sso.ssoserver.url and sso.ssoserver.privateUrl on every call rather than caching them. The
 * request getters resolve a MultiPlane through getPlaneByRequest. It looks the host up in the
 * static map of MultiPlaneConfigContext and falls back to those same global keys when nothing
 * matches.
 */
package com.huawei.sso.client.multiplane;

import com.huawei.sso.client.util.SingleSignOnUtil;
import com.huawei.sso.common.util.SSOConfig;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.jdom.JDOMException;

/**
 * 
 * SP系统只有一个Context，只有一个认证服务的情况下，可以使用此类
 */
public class DefaultMultiplaneConfig extends MultiPlaneConfigContext implements MultiPlaneConfig {

    public DefaultMultiplaneConfig() throws JDOMException, IOException
    {
        // The superclass constructor runs initConfig again, which re-reads the plane file and
        // replaces each map entry with a new MultiPlane whose isFaultMode is false.
        super();
    }
    
    public String getSystemId() {
        return SSOConfig.getString("sso.client.systemId","");
    }

    public String getPublicServerIp() {
        return SSOConfig.getString("sso.ssoserver.url","");
    }

    public String getPrivateServerIp() {
        return SSOConfig.getString("sso.ssoserver.privateUrl","");
    }

	/**
	 * Health checks use the private server URL, the same key that getPrivateServerIp reads.
	 */
	public String getHealthCheckServerIp() {
		return SSOConfig.getString("sso.ssoserver.privateUrl", "");
	}

	public String getSystemId(HttpServletRequest request) {
	    MultiPlane multiPlane = getPlaneByRequest(request);
	    
        return multiPlane.systemId;
    }

    public String getPublicServerIp(HttpServletRequest request) {
        MultiPlane multiPlane = getPlaneByRequest(request);
        
        return multiPlane.publicServerIp;
    }

    public String getPrivateServerIp(HttpServletRequest request) {
        MultiPlane multiPlane = getPlaneByRequest(request);
        
        return multiPlane.privateServerIp;
    }

    private MultiPlane getPlaneByRequest(HttpServletRequest request)
    {
        // The Host header takes priority over getServerName; a value such as
        // "sso.example.com:8443" is cut to "sso.example.com" so that it can equal a url-pattern
        // key exactly.
        String host = request.getHeader("HOST");
        if (host == null || 0 == host.trim().length())
        {
            host = request.getServerName();
        }
        else {
            host = host.trim().split(":")[0];
        }

        MultiPlane multiPlane = getMultiPlane(host);
        if (multiPlane == null)
        {
            log.debug("This plane is not configed in the multiPlanes,get the ssoerver from default file!");
            // This fallback plane is built fresh on each call and never stored, so its fault mode
            // follows SingleSignOnUtil and setIsFaultMode cannot reach it.
            multiPlane = new MultiPlane();
            multiPlane.privateServerIp = SSOConfig.getString("sso.ssoserver.privateUrl","");
            multiPlane.publicServerIp = SSOConfig.getString("sso.ssoserver.url","");
            multiPlane.systemId = SSOConfig.getString("sso.client.systemId","");
            multiPlane.isFaultMode = SingleSignOnUtil.isFaultMode();
        }
        
        return multiPlane;
    }

	public boolean getFaultMode() {
		return SingleSignOnUtil.isFaultMode();
	}
	
	public boolean getFaultMode(HttpServletRequest request) {
	    MultiPlane multiPlane = getPlaneByRequest(request);
	    
	    return multiPlane.isFaultMode; 
	}

}
