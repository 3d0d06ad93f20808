/*
 * Pins the exact text of an operation log entry: a fixed header, one tab-aligned line per field,
 * and a null detail written out as "null".
 */
package com.huawei.sso.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OperationLogUtilTest {

    @Test
    public void putsEachFieldOnItsLine() {
        assertEquals("[SYSTEM_INFO] \nUser:\t\tadmin\nOperation:\tlogin\nResource:\tsso\nResult:\t\tOK\nDetails:\tnull\n",
                OperationLogUtil.getOperationLog("admin", "login", "sso", "OK", null));
    }
}
