package com.oracle.ccss.bean;

/**
 * The certificates a signing server may sign Microsoft files with, named by the sign_cert argument.
 * Nothing here names one: the server's default certificate is the only one known.
 */
public enum SignCertificate
{
    /**
     * MICROSOFT and MICROSOFTAPPS uppercase sign_cert and match it against these names, so only
     * "default" in any letter case passes.
     */
    DEFAULT
}
