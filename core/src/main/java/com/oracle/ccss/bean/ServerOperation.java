package com.oracle.ccss.bean;

/**
 * The operation a request asks the signing server for.
 */
public enum ServerOperation
{
    LOCAL_CODESIGN,
    DOWNLOAD_CERTIFICATE
}
