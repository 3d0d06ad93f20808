/*
 * Polls the SSO server's isAlive.jsp page forever on its own thread and turns each answer into
 * fault-mode flags and, when the alarm service is enabled, alarm events. Each round either checks
 * the single private server URL built in the constructor or, when PlaneConfigContext.isMulti is
 * set, checks every plane in MultiPlaneConfigContext's health-check map. A page containing
 * "ssoserverok" counts as healthy, and anything else, including a failed read, counts as down.
 * Alarm state is kept inside this thread, so a server going down sends one EXCEPTION event and its
 * recovery sends one RECOVER event, not one per round.
 */
package com.huawei.sso.client.filter;

import com.huawei.sso.client.alarm.AlarmFactory;
import com.huawei.sso.client.config.SSOClientConfigService;
import com.huawei.sso.client.logger.SSOLogFactory;
import com.huawei.sso.client.multiplane.MultiPlaneConfigContext;
import com.huawei.sso.client.multiplane.PlaneConfigContext;
import com.huawei.sso.client.util.CommonUtils;
import com.huawei.sso.client.util.SingleSignOnUtil;
import com.huawei.sso.common.alarm.AlarmConfig;
import com.huawei.sso.common.alarm.AlarmServiceProvider;
import com.huawei.sso.common.alarm.AlarmType;
import com.huawei.sso.common.logger.Logger;
import com.huawei.sso.common.util.SSOConfig;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Health Checker class
 */
public class HealthCheckThread extends Thread
{

    /**
     * Pause between rounds in milliseconds. Thread.sleep unboxes it, so it must not be null: the
     * resulting NullPointerException would end run, because only InterruptedException is caught
     * around the sleep.
     */
    private Long failureTimeout;

    /**
     * True while a single-plane down alarm is outstanding. It is set on the first failed round and
     * cleared on the first healthy round after that.
     */
    private boolean isRaiseAlarm = false;

    /** the planes whose connection alarm is raised */
    private Set<String> raisedPlanes = new HashSet<String>();

    private static Logger logger = SSOLogFactory.getLogFacility();
    
    private AlarmServiceProvider provider =AlarmFactory.getAlarmServiceProvider();
    
    private URL serverURL = null;
    
    private static final long CLEAN_FAULTALARM_ID = 100000000;
    
    private static final String SERVER_CONNECTED = "sso.server.connected.alarm.id";
    /**
     * Read once when the class loads, so later changes to sso.alarm.enable do not reach a running
     * thread. It gates only the publishEvent calls; fault-mode updates and log lines happen either
     * way.
     */
    private static boolean ALARM_SERVICE_ENABLED = SSOClientConfigService.getBooleanProperty("sso.alarm.enable",false);
    
    /**
     * @param failureTimeout
     *            the interval in milliseconds between two health checks
     */
    public HealthCheckThread(Long failureTimeout)
    {
        this.failureTimeout = failureTimeout;
        try
        {
            // If sso.ssoserver.privateUrl is unset, the concatenation yields "null/isAlive.jsp",
            // which has no protocol, so the constructor fails before the thread can be started.
            serverURL = new URL(SSOConfig.getProperty("sso.ssoserver.privateUrl")
                                + "/isAlive.jsp");
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException("Exception occured while creating URL instance, invalid URL is passed ", e);
        }
    }
    
    @Override
    public void run()
    {
        try
        {
            //cleaning the fault alarm in SSOClient when health check thread starts
            if (ALARM_SERVICE_ENABLED)
            {
                // Sent once under the fixed CLEAN_FAULTALARM_ID when the thread starts, before any
                // check. A failure here is only logged and the polling loop still runs.
                provider.publishEvent("SSOClient",
                        CLEAN_FAULTALARM_ID,
                        AlarmType.EVENT,
                        "");
            logger.error("Send SSO Client FaultAlarm clear event.");
            }
        }
        catch(Throwable runtimeException)
        {
            logger.error("Exception in SSO Server healthChecker thread", runtimeException);
        }
        
        while (true)
        {
            try
            { 
            	// The mode is read again on every round rather than fixed at start.
            	if(PlaneConfigContext.isMulti)
            	{
            		multiPlaneHealthCheck();  		
            	}
            	else
            	{	
	                String responseFromServer = retrieveResponseFromServer(serverURL);
	                // A null from retrieveResponseFromServer and any body without the marker both
	                // take the fault branch.
	                if (responseFromServer != null 
	                	&& responseFromServer.contains("ssoserverok"))
	                { 
	      
	                    SingleSignOnUtil.setFaultMode(false);             
	                    // Example sequence down, down, up: the first round publishes EXCEPTION and
	                    // sets isRaiseAlarm, the second publishes nothing, and the third publishes
	                    // RECOVER and clears the flag.
	                    if (isRaiseAlarm)
	                    {
	                    	if (ALARM_SERVICE_ENABLED)
							{
								provider.publishEvent(
										"SSOClient",
										AlarmConfig.getAlarmId(SERVER_CONNECTED),
										AlarmType.RECOVER,
										"SSO Server Connection status in SSOClient");
							}
							logger.error("SSO Server Connection Resumed in SSOClient");
	                        isRaiseAlarm = false;
	                    }
	                }
	                else
	                {
	                    SingleSignOnUtil.setFaultMode(true);
	                    if (false == isRaiseAlarm)
	                    {
	                    	if (ALARM_SERVICE_ENABLED)
							{
								provider.publishEvent(
										"SSOClient",
									AlarmConfig.getAlarmId(SERVER_CONNECTED),
										AlarmType.EXCEPTION,
										"SSO Server Connection status in SSOClient");
							}
							logger.error("SSO Server Connection DOWN in SSOClient");
	                    	isRaiseAlarm = true;
	                    }
	                }
            	}
            }
            catch (Throwable runtimeException)
            {
                // Also reached when multiPlaneHealthCheck throws on a malformed plane URL. The
                // global fault mode is set, isRaiseAlarm is left as it was, and any planes not yet
                // checked wait for the next round.
                SingleSignOnUtil.setFaultMode(true);
                logger.error("Exception in SSO Server healthChecker thread", runtimeException);
            }
            try
            {
                // An interrupt makes this sleep throw, which is the loop's only way out.
                Thread.sleep(failureTimeout);
            }
            catch (InterruptedException e)
            {
                // the application stops
                return;
            }
        }
    }      
   
    /**
     * Checks each plane, keyed by serial number, in the map's iteration order and records that
     * plane's fault mode in MultiPlaneConfigContext. raisedPlanes does the work of isRaiseAlarm,
     * one entry per plane with an open alarm.
     */
    private void multiPlaneHealthCheck()
    {
     	Map<String, String> healthCheckMap = MultiPlaneConfigContext.getHealthCheckedUrl();
    	URL healthCheckURL;
    	Set<String> keySet = healthCheckMap.keySet();
     	Iterator<String> iterator = keySet.iterator();
     	
     	String serialNo;
     	String privateServerIp;
     	
     	while(iterator.hasNext())
     	{
     		serialNo = iterator.next();	
     		privateServerIp = healthCheckMap.get(serialNo);
    		
    		try 
    		{
				// A malformed plane URL aborts the whole pass, so later planes are skipped until
				// the next round.
				healthCheckURL = new URL(privateServerIp + "/isAlive.jsp");
			} 
    		catch (MalformedURLException e) 
    		{
				throw new IllegalArgumentException("MultiPlane Model("+serialNo+":Exception occured while creating URL instance, invalid URL is passed ", e);
			}
    		
    		String responseFromServer = retrieveResponseFromServer(healthCheckURL);
    		
            if (responseFromServer != null 
                	&& responseFromServer.contains("ssoserverok"))
            { 
            	MultiPlaneConfigContext.setIsFaultMode(serialNo, false);
                // remove returns true only when the plane had an open alarm, so RECOVER is sent
                // once per outage and a plane that was already healthy sends nothing.
                if (raisedPlanes.remove(serialNo))
                {                	
                	if (ALARM_SERVICE_ENABLED)
					{
						provider.publishEvent(
								"SSOClient",
								AlarmConfig.getAlarmId(SERVER_CONNECTED),
								AlarmType.RECOVER,
								"MultiPlane Model:SSO Server Connection Resumed in SSOClient,the plane is " + serialNo);
					}
					logger.error("MultiPlane Model:SSO Server Connection Resumed in SSOClient,the plane is " + serialNo);
                }
            }
            else
            {
            	MultiPlaneConfigContext.setIsFaultMode(serialNo, true);
                // add returns true only on the first failure. Example: if plane "2" fails three
                // rounds in a row, EXCEPTION is sent on the first round and nothing on the next
                // two.
                if (raisedPlanes.add(serialNo))
                {
                	if (ALARM_SERVICE_ENABLED)
					{
						provider.publishEvent(
								"SSOClient",
								AlarmConfig.getAlarmId(SERVER_CONNECTED),
								AlarmType.EXCEPTION,
								"MultiPlane Model:SSO Server Connection status in SSOClient,the plane is " + serialNo);
					}
					logger.error("MultiPlane Model:SSO Server Connection DOWN in SSOClient,the plane is " + serialNo);
                }
            }
     	}  		   	
    }
    
    /**
     * An IOException while reading the page becomes null, which both callers treat as the server
     * being down. Other exceptions propagate to the catch in run.
     */
    private String retrieveResponseFromServer(URL url)
    {
    	try
		{
			return CommonUtils.getResponseFromServer(url);
		}
		catch (IOException e)
		{
			logger.error("Exception occured while retrieving response from SSOServer", e);
			return null;
		}		
    }
}
