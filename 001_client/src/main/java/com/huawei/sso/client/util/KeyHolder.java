package com.huawei.sso.client.util;

import com.huawei.sso.common.core.CommonConstants;
import com.huawei.sso.common.util.PropFileUtil;

/**
 * Holds the key of the configured secrets: sso.client.key in ssoclient.properties.
 */
public final class KeyHolder {

    private KeyHolder() {
    }

    public static String getKey() {
        return PropFileUtil.getInstance(CommonConstants.FILE_NAME).getProperty("sso.client.key");
    }
}
