package com.huawei.ans.uoa.oamlib.struct;

/**
 * Stand-in for a type of the UOA agent library that the SSO client only names in its callbacks.
 */
public class TSetTable {
}
