package com.oracle.ccss.bean;

/**
 * The certificates that sign Microsoft files.
 */
public enum SignCertificate
{
    ORACLE,
    SUN,
    PASSLOGIX,
    BAIDU
}
