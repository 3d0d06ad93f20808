/*
 * Chooses the MultiPlaneConfig the client uses and also provides the single-plane implementation.
 * newInstance reads sso.multi.enable. When that flag is not true, it builds a PlaneConfigContext,
 * which copies the system id and both server URLs from SSOConfig once at construction. Otherwise
 * it instantiates the class named in the plane file by reflection and falls back to the
 * single-plane instance on any failure. Every request-taking getter here ignores the request.
 */
package com.huawei.sso.client.multiplane;

import com.huawei.sso.client.logger.SSOLogFactory;
import com.huawei.sso.client.util.SingleSignOnUtil;
import com.huawei.sso.common.logger.Logger;
import com.huawei.sso.common.util.SSOConfig;

import javax.servlet.http.HttpServletRequest;

/**
 * 单平面系统的认证配置
 */
public class PlaneConfigContext implements MultiPlaneConfig
{
    protected static final Logger log = SSOLogFactory.getLogFacility();

    private String systemId;

    private String privateServerIp;

    private String publicServerIp;

    /**
     * Overwritten by each newInstance call, so it holds only the latest result.
     */
    private static MultiPlaneConfig multiPlaneConfigContext;

    /**
     * 控制是多平面还是单平面
     */
    public static boolean isMulti = false;

    public static MultiPlaneConfig newInstance()
    {
        // Boolean.parseBoolean returns true only for "true" in any letter case, so "yes" or a
        // missing key selects the single plane.
        isMulti = Boolean.parseBoolean(SSOConfig.getString("sso.multi.enable","false"));

        if (!isMulti)
        {
            log.debug("Init the default single plane model!");
            multiPlaneConfigContext = new PlaneConfigContext();
        }
        else
        {
            try
            {
                // Reading multiPlaneConfigContextName initializes MultiPlaneConfigContext, which
                // parses the plane file. A null name, an unknown class, a class without a public
                // no-argument constructor or one that is not a MultiPlaneConfig all end in the
                // catch below.
                multiPlaneConfigContext = ((MultiPlaneConfig)Class.forName(
                        MultiPlaneConfigContext.multiPlaneConfigContextName).newInstance());

                log.debug("Init the multi plane model["
                        + MultiPlaneConfigContext.multiPlaneConfigContextName + "]");
            }
            catch (Exception e)
            {
                log.error("Init the multi plane policy failed, please check["
                        + MultiPlaneConfigContext.multiPlaneConfigContextName + "]");
                log.error(e);
                log.debug("Init the default single plane model!");
                multiPlaneConfigContext = new PlaneConfigContext();
            }
        }
        
        return multiPlaneConfigContext;
    }

    /**
     * Package-private, so code outside this package gets an instance only through newInstance.
     */
    PlaneConfigContext()
    {
        initConfig();
    }

    private void initConfig()
    {
        systemId = SSOConfig.getString("sso.client.systemId","");
        publicServerIp = SSOConfig.getString("sso.ssoserver.url","");
        privateServerIp = SSOConfig.getString("sso.ssoserver.privateUrl","");
    }

    public String getPrivateServerIp()
    {
        return privateServerIp;
    }

    public String getPublicServerIp()
    {
        return publicServerIp;
    }

	public String getHealthCheckServerIp() {
		return privateServerIp;
	}

	public String getPublicServerIp(HttpServletRequest request)
    {
        return getPublicServerIp();
    }

    public String getPrivateServerIp(HttpServletRequest request)
    {
        return getPrivateServerIp();
    }

    public String getSystemId()
    {
        return systemId;
    }

    public String getSystemId(HttpServletRequest request) {
        return getSystemId();
    }

    /**
     * Not cached, so changes to SingleSignOnUtil's fault mode show at once, unlike the URLs copied
     * in initConfig.
     */
    public boolean getFaultMode() {
        return SingleSignOnUtil.isFaultMode();
    }
    
    public boolean getFaultMode(HttpServletRequest request) {
        return getFaultMode();
    }
}
