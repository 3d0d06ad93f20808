package com.huawei.sso.client.multiplane;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * <p> Title: MultiPlaneConfig</p>
 * <p> Description: 获取认证系统中存储的Context信息</p>
 */
public interface MultiPlaneConfig
{
    /**
     * 获取发布的应用系统的ID
     * <p>  
     * @return  
     *
     */
    public String getSystemId();

    /**
     * 获取发布应用系统的WEB服务器公网IP
     * <p>  
     * @return  
     *
     */
    public String getPublicServerIp();

    /**
     * 获取发布应用系统的WEB服务器私网IP
     * <p>  
     * @return  
     *
     */
    public String getPrivateServerIp();

    /**
     * 获取健康检查使用的认证服务器地址
     * <p>  
     * @return  
     *
     */
    public String getHealthCheckServerIp();
	/**
	 * 获取认证模式，是否处于认证故障模式
	 * <p>  
	 * @return
	 *
	 */
	public boolean getFaultMode();
	
    /**
     * 获取HTTP请求发布的应用系统的ID
     * <p>  
     * @return  
     *
     */
    public String getSystemId(HttpServletRequest request);

    /**
     * 获取发布应用系统的WEB服务器公网IP
     * <p>  
     * @param request HTTP请求
     * @return 
     */
    public String getPublicServerIp(HttpServletRequest request);

    /**
     * 获取发布应用系统的WEB服务器私网IP
     * <p>  
     * @param request HTTP请求
     * @return 
     */
    public String getPrivateServerIp(HttpServletRequest request);

    /**
     * 获取认证模式，是否处于认证故障模式
     * <p>  
     * @param request HTTP请求
     * @return
     */
    public boolean getFaultMode(HttpServletRequest request);
}
