/*
 * Holds the state of one code sign request in plain mutable fields, and no method checks that the
 * fields agree with one another. Apart from getters and setters, it derives two values. getFileExt
 * asks CodeSignUtils for the extension of fileName, and setSite turns a name the user typed into a
 * Sites constant. Collections go in and out by reference, so the bean shares them with its
 * callers.
 */
package com.oracle.ccss.bean;

import com.oracle.ccss.utils.CodeSignUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything one code sign request carries from the user's arguments to the signing server: the
 * arguments, the file, the sign method with its own parameters, and the server it goes to.
 */
public class CodeSignBean
{
    /**
     * Keys iterate in Argument declaration order. Each argument holds one value, so a second put
     * for the same argument replaces the first.
     */
    private EnumMap<Argument, String> userArgumentMap = new EnumMap<Argument, String>(Argument.class);
    private Map<String, String> generalRequestParamMap = new HashMap<String, String>();
    private Map<String, String> signingMethodSpecificParamMap = new HashMap<String, String>();
    private Map<String, String> fileuploadRequestParamMap = new HashMap<String, String>();
    /**
     * A request counts as coming from the command line unless a caller sets another client type.
     */
    private ClientTypes requestClient = ClientTypes.CLI;
    /**
     * Null until a caller sets it; no default sign method is chosen here.
     */
    private SignMethods signMethod;
    private String servletName;
    private String fileToSign;
    private String fileName;
    /**
     * Zero until set; the boolean flags below likewise start as false.
     */
    private long fileSize;
    private String signedLocation;
    private String platformName;
    private String componentName;
    private String signCertificate;
    /**
     * Starts empty rather than null, but the setter accepts any list, null included.
     */
    private List<String> fmriList = new ArrayList<String>();
    /**
     * Null both before setSite is called and after it is given a blank name.
     */
    private Sites site;
    private Servers primaryServer;
    private boolean testServer;
    private boolean isFileUpload;
    private boolean iscredencrypted;
    private EncryptionInfo encryptionInfo;

    public EnumMap<Argument, String> getUserArgumentMap()
    {
        // Returns the live map, so puts by the caller change this bean's arguments.
        return userArgumentMap;
    }

    public void setUserArgumentMap(EnumMap<Argument, String> userArgumentMap)
    {
        // Stores the caller's map itself, so later changes on either side are shared; passing null
        // makes the getter return null.
        this.userArgumentMap = userArgumentMap;
    }

    public Map<String, String> getGeneralRequestParamMap()
    {
        return generalRequestParamMap;
    }

    public void setGeneralRequestParamMap(Map<String, String> generalRequestParamMap)
    {
        this.generalRequestParamMap = generalRequestParamMap;
    }

    public Map<String, String> getSigningMethodSpecificParamMap()
    {
        return signingMethodSpecificParamMap;
    }

    public void setSigningMethodSpecificParamMap(Map<String, String> signingMethodSpecificParamMap)
    {
        this.signingMethodSpecificParamMap = signingMethodSpecificParamMap;
    }

    /**
     * Files sent along with the file to sign, by request parameter name and local path.
     */
    public Map<String, String> getFileuploadRequestParamMap()
    {
        return fileuploadRequestParamMap;
    }

    public void setFileuploadRequestParamMap(Map<String, String> fileuploadRequestParamMap)
    {
        this.fileuploadRequestParamMap = fileuploadRequestParamMap;
    }

    public ClientTypes getRequestClient()
    {
        return requestClient;
    }

    public void setRequestClient(ClientTypes requestClient)
    {
        this.requestClient = requestClient;
    }

    public SignMethods getSignMethod()
    {
        return signMethod;
    }

    public void setSignMethod(SignMethods signMethod)
    {
        this.signMethod = signMethod;
    }

    public String getServletName()
    {
        return servletName;
    }

    public void setServletName(String servletName)
    {
        this.servletName = servletName;
    }

    public String getFileToSign()
    {
        return fileToSign;
    }

    public void setFileToSign(String fileToSign)
    {
        this.fileToSign = fileToSign;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    /**
     * The extension of the file name, or null.
     */
    public String getFileExt()
    {
        // Recomputed from fileName on every call; nothing is cached.
        return CodeSignUtils.getFileExtension(fileName);
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public String getSignedLocation()
    {
        return signedLocation;
    }

    public void setSignedLocation(String signedLocation)
    {
        this.signedLocation = signedLocation;
    }

    public String getPlatformName()
    {
        return platformName;
    }

    public void setPlatformName(String platformName)
    {
        this.platformName = platformName;
    }

    public String getComponentName()
    {
        return componentName;
    }

    public void setComponentName(String componentName)
    {
        this.componentName = componentName;
    }

    public String getSignCertificate()
    {
        return signCertificate;
    }

    public void setSignCertificate(String signCertificate)
    {
        this.signCertificate = signCertificate;
    }

    public List<String> getFmriList()
    {
        return fmriList;
    }

    public void setFmriList(List<String> fmriList)
    {
        this.fmriList = fmriList;
    }

    public Sites getSite()
    {
        return site;
    }

    /**
     * The site named by the user, in any letter case; blank leaves no site, so the default
     * servers are used. An unknown name throws IllegalArgumentException.
     */
    public void setSite(String site)
    {
        // For example, " phx " is trimmed to "phx", upper-cased to "PHX" and becomes Sites.PHX,
        // while "xyz" throws from valueOf.
        this.site = CodeSignUtils.isBlank(site) ? null : Sites.valueOf(site.trim().toUpperCase());
    }

    public Servers getPrimaryServer()
    {
        return primaryServer;
    }

    public void setPrimaryServer(Servers primaryServer)
    {
        this.primaryServer = primaryServer;
    }

    public boolean isTestServer()
    {
        return testServer;
    }

    public void setTestServer(boolean testServer)
    {
        this.testServer = testServer;
    }

    public boolean isFileUpload()
    {
        return isFileUpload;
    }

    public void setIsFileUpload(boolean isFileUpload)
    {
        // The setter is named setIsFileUpload, while the getter is isFileUpload.
        this.isFileUpload = isFileUpload;
    }

    public boolean isIscredencrypted()
    {
        return iscredencrypted;
    }

    public void setIscredencrypted(boolean iscredencrypted)
    {
        // This flag is separate from the credencrypted flag of EncryptionInfo; setting one leaves
        // the other unchanged.
        this.iscredencrypted = iscredencrypted;
    }

    public EncryptionInfo getEncryptionInfo()
    {
        return encryptionInfo;
    }

    public void setEncryptionInfo(EncryptionInfo encryptionInfo)
    {
        // Kept by reference; the bean copies none of its fields.
        this.encryptionInfo = encryptionInfo;
    }
}
