package com.huawei.sso.client.util;

import com.huawei.sso.common.util.SSOConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the paths that the SSO client lets through unchecked: the comma separated patterns of
 * sso.client.exclude.actions in ssoconfig.xml, servlet style: exact "/a/b", prefix "/static/*",
 * extension "*.css".
 */
public class ActionExcludeHandler {

    private final List<String> patterns = new ArrayList<String>();

    public ActionExcludeHandler() {
        for (String pattern : SSOConfig.getString("sso.client.exclude.actions", "").split(",")) {
            if (pattern.trim().length() > 0) {
                patterns.add(pattern.trim());
            }
        }
    }

    /**
     * @param path the request URI less the context path
     */
    public boolean shouldExclude(String path) {
        for (String pattern : patterns) {
            if (pattern.equals(path)
                    || (pattern.endsWith("/*") && (path + '/').startsWith(pattern.substring(0, pattern.length() - 1)))
                    || (pattern.startsWith("*.") && path.endsWith(pattern.substring(1)))) {
                return true;
            }
        }
        return false;
    }
}
