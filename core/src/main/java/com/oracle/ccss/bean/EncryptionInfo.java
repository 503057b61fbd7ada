package com.oracle.ccss.bean;

/**
 * The encrypted credential of a user: cipher text, initialisation vector and HMAC, all as the
 * credential file or the environment gives them.
 */
public class EncryptionInfo
{
    /**
     * All three are kept as the strings given; nothing in this class decodes or checks them.
     */
    private String cipher;
    private String IVStr;
    private String HMACStr;
    /**
     * This flag is independent of CodeSignBean.iscredencrypted, and setting one does not set the
     * other.
     */
    private boolean credencrypted;

    public String getCipher()
    {
        return cipher;
    }

    public void setCipher(String cipher)
    {
        this.cipher = cipher;
    }

    public String getIVStr()
    {
        return IVStr;
    }

    public void setIVStr(String IVStr)
    {
        this.IVStr = IVStr;
    }

    public String getHMACStr()
    {
        return HMACStr;
    }

    public void setHMACStr(String HMACStr)
    {
        this.HMACStr = HMACStr;
    }

    public boolean isCredencrypted()
    {
        return credencrypted;
    }

    public void setCredencrypted(boolean credencrypted)
    {
        this.credencrypted = credencrypted;
    }
}
