/*
 * Loads sso.multi-plane.xml from the classpath into static state shared by every instance and
 * subclass: a map from host pattern to MultiPlane, and the name of the MultiPlaneConfig class to
 * use. The static block parses the file once at class load, and each later constructor call parses
 * it again into the same map. Static accessors look a plane up by host, list the private URLs for
 * health checks and set a plane's fault flag in place.
 */
package com.huawei.sso.client.multiplane;

import com.huawei.sso.client.logger.SSOLogFactory;
import com.huawei.sso.common.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * 
 * <p> Title: MultiPlaneConfigContext</p>
 * <p> Description: 控制Context信息加载和保持的实体类</p>
 */
public class MultiPlaneConfigContext
{
    protected static final Logger log = SSOLogFactory.getLogFacility();

    private String configFileName = "sso.multi-plane.xml";

    /**
     * 构造需要保存的参数实体
     * <p> Title: MultiPlane </p>
     */
    public class MultiPlane
    {
        /**
         * Starts false for every parsed plane and is changed afterwards through setIsFaultMode.
         */
        public boolean isFaultMode = false;
        
        public String systemId;

        public String publicServerIp;

        public String privateServerIp;
    }
    
    /**
     * Keyed by the trimmed url-pattern attribute; when a pattern repeats, the entry read last
     * replaces the earlier one.
     */
    static Map<String, MultiPlane> multiPlaneMap = new HashMap<String, MultiPlane>();

    /**
     * Holds the text of the last childless element under the root; PlaneConfigContext instantiates
     * the class it names.
     */
    static String multiPlaneConfigContextName;
    
    private static Map<String, Object> property = new HashMap<String, Object>();

    /**
     * Loads the file once at class load. On failure the error is only logged, leaving the map
     * empty and multiPlaneConfigContextName null; an incomplete plane entry keeps what was read
     * before it.
     */
    static
    {
        try
        {
            new MultiPlaneConfigContext();
        }
        catch (JDOMException e)
        {
            log.error(e);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            log.error(e);
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            log.error(e);
            e.printStackTrace();
        }
    }

    public MultiPlaneConfigContext() throws JDOMException, IOException
    {
        initConfig();
    }

    /**
     * 初始化多平面的Context
     * <p>@throws IOException 
     * <p>@throws JDOMException 
     *
     */
    @SuppressWarnings("unchecked")
    private void initConfig() throws JDOMException, IOException
    {
        SAXBuilder sb = new SAXBuilder();
        // Turning off both external entity features stops the parser from pulling in content from
        // outside the file.
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;
        Element root = null;
        InputStream is = MultiPlaneConfigContext.class
            .getClassLoader().getResourceAsStream(configFileName);

        // A missing resource is reported as a JDOMException, which the static block logs.
        if(is == null)
        {
            throw new JDOMException("Exception while reading configuration file");
        }
        try
        {
            doc = sb.build(is,"UTF-8");
        }
        finally
        {
            // A failure while closing is swallowed so that it cannot replace an exception thrown
            // by build.
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                // ignore
            }
        }
        root = doc.getRootElement();

        Iterator<Element> iter = root.getChildren().iterator();
        while (iter.hasNext())
        {
            Element e = iter.next();

            int size = e.getChildren().size();

            // A child without children is read as the class name; any other child is a group in
            // which every child is one plane. For example, an element with
            // url-pattern="a.example.com" holding the three sso.multi texts becomes the key
            // "a.example.com".
            if (size == 0)
            {
                multiPlaneConfigContextName = e.getText().trim();
            }
            else
            {
                for (int i = 0; i < size; i++)
                {
                    Element child = (Element)e.getChildren().get(i);
                    // A missing attribute or child element yields null here, and the resulting
                    // NullPointerException ends the loop and reaches the static block.
                    String key = child.getAttribute("url-pattern").getValue().trim();
                    MultiPlane multiPlane = new MultiPlane();

                    multiPlane.systemId = child.getChildText("sso.multi.systemId").trim();
                    multiPlane.privateServerIp = child.getChildText("sso.multi.server.private.url")
                            .trim();
                    multiPlane.publicServerIp = child.getChildText("sso.multi.server.public.url")
                            .trim();

                    multiPlaneMap.put(key, multiPlane);
                }
            }

        }
    }

    /**
     * 返回使用健康检查用的URL
     * <p>  
     * @return  
     *
     */
    public static Map<String, String> getHealthCheckedUrl()
    {
        // Builds a new map from host pattern to private URL, so callers cannot change the plane
        // map through the result.
        Map<String, String> urls = new HashMap<String, String>();
        
        Iterator<String> it = multiPlaneMap.keySet().iterator();
        
        while(it.hasNext())
        {
            String key = it.next();
            
            urls.put(key, multiPlaneMap.get(key).privateServerIp);
        }
        
        return urls;
    }
    
    
    /**
     * 设置平面的状态
     * <p>  
     * @param key
     * @param mode  
     *
     */
    public static void setIsFaultMode(String key, boolean mode)
    {
        // The key must already be in the map, for example one taken from getHealthCheckedUrl.
        multiPlaneMap.get(key).isFaultMode = mode;
    }
    
    
    /**
     * 根据Host名字获取到平面的Config信息
     * <p>  
     * @param host
     * @return  
     *
     */
    public static MultiPlane getMultiPlane(String host)
    {
        // Exact HashMap lookup on the whole host string; null means no plane is configured for
        // that host.
        return multiPlaneMap.get(host);
    }
}
