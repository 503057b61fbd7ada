/*
 * Holds the fixed lookup tables and constants for a code-signing client. It sorts signing methods
 * into local and remote sets and maps each method to its candidate servers. It maps each site to
 * an ordered list of fallback sites, and maps file extensions to the signing method they default
 * to. It also holds the accepted certificate types and formats, error status codes, default
 * timeouts and the credential directory path. Every member is a static final field filled once
 * when the class loads, so callers only read them and nothing depends on the order in which they
 * are used.
 */
package com.oracle.ccss.utils;

import com.oracle.ccss.bean.Servers;
import com.oracle.ccss.bean.SignMethods;
import com.oracle.ccss.bean.Sites;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static holder with no methods or instance state; every table below is built by an instance
 * initializer on an anonymous HashMap or HashSet subclass, or by Arrays.asList. The final modifier
 * fixes only each reference: the HashSet and HashMap contents can still be changed by callers,
 * while the Arrays.asList lists reject add and remove but still allow set.
 */
public class CodeSignProperties {

    /**
     * SOLARIS_PKG is the only entry, and it also appears in LOCAL_SIGNMETHODS, so a membership
     * test against either set returns true for it.
     */
    public static final Set<SignMethods> REMOTE_SIGNMETHODS = new HashSet<SignMethods>() {{
       add(SignMethods.SOLARIS_PKG); 
    }};

    /**
     * Lookup is by enum equality, so the order of these add calls has no effect on contains. Every
     * method added here also has an entry in signMethodToServerMap.
     */
    public static final Set<SignMethods> LOCAL_SIGNMETHODS = new HashSet<SignMethods>() {{
        add(SignMethods.JAVA2);
        add(SignMethods.MICROSOFT);
        add(SignMethods.STRONGNAME);
        add(SignMethods.XML);
        add(SignMethods.MICROSOFTAPPS);
        add(SignMethods.DRIVER);
        add(SignMethods.DRIVER_PAGEHASH);
        add(SignMethods.APPLE);
        add(SignMethods.IOS);
        add(SignMethods.ANDROID);
        add(SignMethods.BINARY);
        add(SignMethods.MAC_DMG);
        add(SignMethods.MAC_PKG);
        add(SignMethods.SOLARIS_ELF);
        add(SignMethods.MICROSOFTEV);
        add(SignMethods.HCKSIGN);
        add(SignMethods.HLKSIGN);
        add(SignMethods.SOLARIS_PKG);
        add(SignMethods.VSIXSIGN);
        add(SignMethods.ZXPSIGN);
        add(SignMethods.MAC_NOTARIZE);
        add(SignMethods.JCESIGN);
        add(SignMethods.SECUREBOOTLINUXSIGN);
        add(SignMethods.SECUREBOOTSOLARISSIGN);
        add(SignMethods.SECUREBOOTIPXESIGN);
        add(SignMethods.NUGETSIGN);
        add(SignMethods.OPENSSLHASHSIGN);
        add(SignMethods.CMSSIGN);
        add(SignMethods.MAC_JPACKAGE);
        add(SignMethods.JAVAHASHSIGN);
        add(SignMethods.LINUX_RPMSIGN);
        add(SignMethods.PLAYAPPSIGN);
        add(SignMethods.SECUREBOOTOCIVCNSIGN);
        add(SignMethods.OCIVCNGPGSIGN);
    }};

    /**
     * Evaluated once at class load, so a later change to the user.home property does not move it.
     * For example, with user.home set to /home/a on Unix this becomes /home/a/csb_encrypt. It
     * joins the same property and directory name held separately in USER_HOME and CONFIG_DIR.
     */
    public static final String CRED_FILE_DIR_PATHS = System.getProperty("user.home") + File.separator + "" + "csb_encrypt";

    /**
     * Lists the candidate servers for each signing method, grouped by platform: Linux, Windows,
     * Solaris or Mac hosts. Arrays.asList keeps the written order, so any caller that walks a list
     * tries PHX before IAD before LHR. A method with no entry yields null from get, so check for
     * null before iterating.
     */
    public static final Map<SignMethods, List<Servers>> signMethodToServerMap = new HashMap<SignMethods, List<Servers>>() {
        {
            put(SignMethods.JAVA2, Arrays.asList(Servers.PHX_PROD_LINUX, Servers.IAD_PROD_LINUX, Servers.LHR_PROD_LINUX));
            put(SignMethods.MICROSOFT, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.STRONGNAME, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.XML, Arrays.asList(Servers.PHX_PROD_LINUX, Servers.IAD_PROD_LINUX, Servers.LHR_PROD_LINUX));
            put(SignMethods.MICROSOFTAPPS, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.DRIVER, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.DRIVER_PAGEHASH, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.ANDROID, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.SOLARIS_PKG, Arrays.asList(Servers.SLC_SOLARIS, Servers.ADC_SOLARIS));
            put(SignMethods.SOLARIS_ELF, Arrays.asList(Servers.SLC_SOLARIS, Servers.ADC_SOLARIS));
            put(SignMethods.APPLE, Arrays.asList(Servers.HQ_MAC, Servers.UK_MAC));
            put(SignMethods.MAC_DMG, Arrays.asList(Servers.HQ_MAC, Servers.UK_MAC));
            put(SignMethods.MAC_PKG, Arrays.asList(Servers.HQ_MAC, Servers.UK_MAC));
            put(SignMethods.BINARY, Arrays.asList(Servers.HQ_MAC, Servers.UK_MAC));
            put(SignMethods.IOS, Arrays.asList(Servers.HQ_MAC, Servers.UK_MAC));
            put(SignMethods.MICROSOFTEV, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.HLKSIGN, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.HCKSIGN, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.VSIXSIGN, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.ZXPSIGN, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.MAC_NOTARIZE, Arrays.asList(Servers.HQ_MAC, Servers.UK_MAC));
            put(SignMethods.JCESIGN, Arrays.asList(Servers.PHX_PROD_LINUX, Servers.IAD_PROD_LINUX, Servers.LHR_PROD_LINUX));
            put(SignMethods.SECUREBOOTLINUXSIGN, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.SECUREBOOTSOLARISSIGN, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.SECUREBOOTIPXESIGN, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.NUGETSIGN, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.OPENSSLHASHSIGN, Arrays.asList(Servers.PHX_PROD_LINUX, Servers.IAD_PROD_LINUX, Servers.LHR_PROD_LINUX));
            put(SignMethods.CMSSIGN, Arrays.asList(Servers.PHX_PROD_LINUX, Servers.IAD_PROD_LINUX, Servers.LHR_PROD_LINUX));
            put(SignMethods.MAC_JPACKAGE, Arrays.asList(Servers.HQ_MAC, Servers.UK_MAC));
            put(SignMethods.JAVAHASHSIGN, Arrays.asList(Servers.PHX_PROD_LINUX, Servers.IAD_PROD_LINUX, Servers.LHR_PROD_LINUX));
            put(SignMethods.LINUX_RPMSIGN, Arrays.asList(Servers.PHX_PROD_LINUX, Servers.IAD_PROD_LINUX, Servers.LHR_PROD_LINUX));
            put(SignMethods.PLAYAPPSIGN, Arrays.asList(Servers.PHX_PROD_LINUX, Servers.IAD_PROD_LINUX, Servers.LHR_PROD_LINUX));
            put(SignMethods.SECUREBOOTOCIVCNSIGN, Arrays.asList(Servers.PHX_PROD_WINDOWS, Servers.IAD_PROD_WINDOWS, Servers.LHR_PROD_WINDOWS));
            put(SignMethods.OCIVCNGPGSIGN, Arrays.asList(Servers.PHX_PROD_LINUX, Servers.IAD_PROD_LINUX, Servers.LHR_PROD_LINUX));
        }

    };

    /**
     * Each value is a full ordering of all six sites that starts with the key site itself, so the
     * first choice is always the local site. For example, from LHR the order continues PHX, IAD,
     * UK, SLC, ADC. A new site must be added both as a key and into every list to keep this rule.
     */
    public static final Map<Sites, List<Sites>> alternateSiteMap = new HashMap<Sites, List<Sites>>() {
        {
            put(Sites.ADC, Arrays.asList(Sites.ADC, Sites.SLC, Sites.UK, Sites.PHX, Sites.IAD, Sites.LHR));
            put(Sites.SLC, Arrays.asList(Sites.SLC, Sites.ADC, Sites.UK, Sites.IAD, Sites.LHR, Sites.PHX));
            put(Sites.UK, Arrays.asList(Sites.UK, Sites.SLC, Sites.ADC, Sites.LHR, Sites.PHX, Sites.IAD));
            put(Sites.LHR, Arrays.asList(Sites.LHR, Sites.PHX, Sites.IAD, Sites.UK, Sites.SLC, Sites.ADC));
            put(Sites.PHX, Arrays.asList(Sites.PHX, Sites.LHR, Sites.IAD, Sites.ADC, Sites.SLC, Sites.UK));
            put(Sites.IAD, Arrays.asList(Sites.IAD, Sites.PHX, Sites.LHR, Sites.SLC, Sites.UK, Sites.ADC));
        }
    };


    /**
     * Extensions are lowercase and have no leading dot, so a name such as key.PEM matches only
     * after its extension is lowercased and the dot is removed.
     */
    public static final List<String> publicKeyExtensionList = Arrays.asList("cer", "pem", "snk", "pub");
    /**
     * dmg and pkg also map to MAC_DMG and MAC_PKG in extensionToSignMethodMap, so those files can
     * be both signed and notarized.
     */
    public static final List<String> notarizationExtensionList = Arrays.asList("zip", "dmg", "pkg");

    /**
     * Ten methods are listed here; List.contains is a linear scan, which is cheap at this size.
     */
    public static final List<SignMethods> excludedBatchSignMethods = 
            Arrays.asList(SignMethods.ANDROID, SignMethods.APPLE, SignMethods.IOS, SignMethods.SOLARIS_PKG,
                    SignMethods.MAC_DMG, SignMethods.ZXPSIGN, SignMethods.MAC_NOTARIZE,SignMethods.OPENSSLHASHSIGN, 
                    SignMethods.MAC_JPACKAGE, SignMethods.JAVAHASHSIGN);
    /**
     * A single-entry list, so a contains check on it is the same as comparing with MAC_NOTARIZE.
     */
    public static final List<SignMethods> includeNotarizeSignMethods =
            Arrays.asList(SignMethods.MAC_NOTARIZE);

    /**
     * Keys are case-sensitive and have no dot, so JAR or .jar returns null. apk is put twice: the
     * later put for ANDROID replaces the earlier JAVA2 value, so a lookup of apk gives ANDROID.
     */
    public static final Map<String, SignMethods> extensionToSignMethodMap = new HashMap<String, SignMethods>() {
        {
            put("jar", SignMethods.JAVA2);
            put("maa", SignMethods.JAVA2);
            put("apk", SignMethods.JAVA2);
            put("exe", SignMethods.MICROSOFT);
            put("msi", SignMethods.MICROSOFT);
            put("msm", SignMethods.MICROSOFT);
            put("dll", SignMethods.MICROSOFT);
            put("msp", SignMethods.MICROSOFT);
            put("mst", SignMethods.MICROSOFT);
            put("xll", SignMethods.MICROSOFT);
            put("ocx", SignMethods.MICROSOFT);
            put("cab", SignMethods.MICROSOFT);
            put("mp", SignMethods.STRONGNAME);
            put("xml", SignMethods.XML);
            put("application", SignMethods.MICROSOFTAPPS);
            put("manifest", SignMethods.MICROSOFTAPPS);
            put("vsto", SignMethods.MICROSOFTAPPS);
            put("cat", SignMethods.DRIVER);
            put("sys", SignMethods.DRIVER);
            put("dmg", SignMethods.MAC_DMG);
            put("pkg", SignMethods.MAC_PKG);
            put("ipa", SignMethods.IOS);
            put("apk", SignMethods.ANDROID);
            put("hlk", SignMethods.HLKSIGN);
            put("hlkx", SignMethods.HLKSIGN);
            put("hck", SignMethods.HCKSIGN);
            put("hckx", SignMethods.HCKSIGN);
            put("vsix", SignMethods.VSIXSIGN);
            put("msix", SignMethods.MICROSOFT);
            put("appx", SignMethods.MICROSOFT);
            put("rpm", SignMethods.LINUX_RPMSIGN);
            put("aab", SignMethods.PLAYAPPSIGN);
        }

    };

    /**
     * Matching is case-sensitive, so java is rejected unless it is uppercased before the contains
     * check.
     */
    public static final List<String> VALID_CERTIFICATE_TYPE_LIST = Arrays.asList("JAVA" , "MICROSOFT","LOCAL");
 
    
    public static final String DER_CERTIFICATE_FORMAT="der";
    public static final String PEM_CERTIFICATE_FORMAT="pem";
   
    //  chunkedstream is not supported for jdk 6 version  1.6.0 02, 1.6.03, 1.6,04 , 1.6.05, 1.6.06 and 1.6.07
    public static final List<String> UNSUPPORTED_CHUNKSTREAMJDK_LIST = Arrays.asList("1.6.0_02","1.6.0_03","1.6.0_04","1.6.0_05","1.6.0_06","1.6.0_07");
    /**
     * Entries are uppercase, while DER_CERTIFICATE_FORMAT and PEM_CERTIFICATE_FORMAT are
     * lowercase. Those constants therefore match this list only after they are converted to upper
     * case.
     */
    public static final List<String> VALID_CERTIFICATE_FORMAT_LIST = Arrays.asList("DER", "PEM","SNK","OPENSSL","SNK_SHA1","SNK_SHA2","ASSEMBLYSIGNATUREKEYATTRIBUTE","CMS");
    
    /**
     * The trailing space leaves room for a file path to be appended directly.
     */
    public static final String FILE_NOT_EXIST_ERROR_MSG = "Mentioned file doesn't exist at given location ";
    
    /**
     * Property key for System.getProperty; its value is compared as an exact string against
     * UNSUPPORTED_CHUNKSTREAMJDK_LIST, so 1.6.0_02 matches but 1.6.0_2 does not.
     */
    public static final String JAVA_VERSION = "java.version";
    public static final String MANDATORY_CREDKEY_ERROR_MSG = "Authentication failed as encryption keys are not found from credential file or environment variables ";
    public static final String MANDATORY_USERNAME_ERROR_MSG = "User name is mandatory parameter for sign operation, please provide valid code sign user name";
    
    //error status codes
    public static final int MANDATORY_PARAM_ERROR_CODE=  10;
    /**
     * The codes run from 10 to 15 with no gaps or repeats, so each failure stage can be told apart
     * by its number alone; a new code must not reuse one of these.
     */
    public static final int SIGNING_PARAMETER_VALIDATION_ERROR_CODE=  11;
    public static final int SIGNING_PARAMETER_INITIALIZATION_ERROR_CODE=  12;
    public static final int CREDENTIAL_MISSING_ERROR_CODE=  13;
    public static final int SIGN_FILE_ERROR_CODE=  14;
    public static final int SIGNED_LOCATION_ERROR_CODE=  15;
   
    /**
     * Property key and directory name that together give the same path as CRED_FILE_DIR_PATHS;
     * keep the two in step if either changes.
     */
    public static final String USER_HOME = "user.home";
    public static final String CONFIG_DIR = "csb_encrypt";
    public static final String ORACLE_CERTIFICATE = "ORACLE";
    
    /**
     * Short digest labels, not JCA algorithm names; passing SHA2 to MessageDigest.getInstance
     * would throw NoSuchAlgorithmException.
     */
    public static final String DIGEST_ALGO_SHA1 = "SHA1";
    public static final String DIGEST_ALGO_SHA2 = "SHA2";
    
    //These are the Current library and CLI versions for the releases
    public static final String CURRENT_LIBRARY_VERSION = "6.4";
    /**
     * Held as strings, so comparing versions with equals or compareTo works character by character
     * rather than numerically.
     */
    public static final String CURRENT_CLI_VERSION = "6.4";
    public static final String CURRENT_JAVAHASH_PROVIDER = "6.4";
    
    //Default job timeout and server connection timeout
    public static final int JOB_TIMEOUT_DEFAULT = 30;
    /**
     * Plain integers with no unit attached; the code that reads them decides how long they last.
     */
    public static final int SERVER_TIMEOUT_DEFAULT = 10;

}
