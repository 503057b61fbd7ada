/*
 * Static helpers for a signing client: blank-string, file and directory checks, a Java runtime
 * version check, signing server selection through SigningServerFactory, argument validation,
 * defaulting of the two timeouts, and SHA-256 hashing of a file into hex. The methods share no
 * state. isBlank underlies the file, directory, extension and argument checks. isErrorFileExist,
 * setTimeOutValues and calculateFileHash end the JVM with System.exit on bad input instead of
 * throwing, so a failure there stops the process rather than returning to the caller.
 */
package com.oracle.ccss.utils;

import com.oracle.ccss.bean.Argument;
import com.oracle.ccss.bean.CodeSignBean;
import com.oracle.ccss.bean.Servers;
import com.oracle.ccss.bean.SignMethods;
import com.oracle.ccss.bean.Sites;
import com.oracle.ccss.bean.SubTask;
import com.oracle.ccss.handler.SigningServerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.zip.ZipFile;

public class CodeSignUtils {

    /**
     * Returns true for null, for the empty string, or when every character passes
     * Character.isWhitespace; for example "  \t" is blank while " a " is not.
     */
    public static boolean isBlank(String str) {

        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((!Character.isWhitespace(str.charAt(i)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns -1 when the java.version property begins with one of the prefixes 1.1 to 1.4,
     * otherwise 0; the check is a plain prefix match on the string.
     */
    public static int checkJavaVersion() {

        String javaVersion = System.getProperties().getProperty("java.version");
        if (javaVersion.startsWith("1.1") || javaVersion.startsWith("1.2") || javaVersion.startsWith("1.3") || javaVersion.startsWith("1.4")) {
            return -1;
        }
        return 0;
    }

    /**
     * Uses an exact string match against the configured list, so chunked streaming is disabled
     * only for a full version string listed there.
     */
    public static boolean chunkStreamSupported() {
        String javaVersion = System.getProperties().getProperty("java.version");
        if (CodeSignProperties.UNSUPPORTED_CHUNKSTREAMJDK_LIST.contains(javaVersion)) {
            return false;
        }
        return true;
    }

    /**
     * Blank input returns false before any File is built; an existing path that is a directory
     * also gives false.
     */
    public static boolean isFileExist(String filePath) {

        boolean isExist = false;
        if (isBlank(filePath)) {
            return false;
        }
        File sourceFile = new File(filePath);
        if (sourceFile.exists() && !sourceFile.isDirectory()) {
            isExist = true;
        }
        return isExist;
    }

    public static boolean isDirExist(String dirPath) {

        boolean isExist = false;
        if (isBlank(dirPath)) {
            return false;
        }
        File sourceFile = new File(dirPath);
        if (sourceFile.exists() && sourceFile.isDirectory()) {
            isExist = true;
        }
        return isExist;

    }

    /**
     * Takes the text after the last dot: "a.tar.gz" gives "gz", "name." gives an empty string, and
     * a name with no dot or a blank name gives null.
     */
    public static String getFileExtension(String fileName) {

        String extension = null;
        if (isBlank(fileName)) {
            return null;
        }
        int dotlocation = fileName.lastIndexOf(".");
        if (dotlocation != -1) {
            int filenamelength = fileName.length();
            extension = fileName.substring(dotlocation + 1, filenamelength);
        }
        return extension;
    }

    /**
     * Returns null when the path is an existing non-directory file with nonzero length; otherwise
     * returns a message. Checks run in the order existence, directory, zero size, so a missing
     * path never reaches the size check.
     */
    public static String validateFile(String filePath) {
        File sourceFile = new File(filePath);
        if (!sourceFile.exists()) {
            return filePath + " does not exist at the given location";
        } else if (sourceFile.isDirectory()) {
            return filePath + " is a directory, please provide valid file";
        }
        long fileSize = sourceFile.length();
        if (fileSize == 0) {
            return "Size of " + filePath + " is zero";
        }
        return null;
    }

    /**
     * A first attempt (retry false) asks the factory for a primary server, and a retry asks for an
     * alternate, passing along the primary server recorded on the bean. A null site selects the
     * default variants, which take no site.
     */
    public static Servers getCodeSignServer(CodeSignBean codesignBean, boolean retry) {
        SigningServerFactory serverFactory = new SigningServerFactory();
        Servers codesignserver=null;
        SignMethods signmethod = codesignBean.getSignMethod();
        Sites site = codesignBean.getSite();
            if(!retry){
                if (site == null) {
                    codesignserver = serverFactory.getDefaultPrimaryServer(signmethod);
                } else {
                    codesignserver = serverFactory.getPrimaryServer(signmethod, site);
                 }
                }
            else {
                if(site == null){
                    codesignserver = serverFactory.getDefaultAlternateServer(signmethod, codesignBean.getPrimaryServer());
                }
                else {
                    codesignserver = serverFactory.getAlternateServer(signmethod, site, codesignBean.getPrimaryServer());
                }
            }
        return codesignserver;
    }

    /**
     * Available heap is the maximum heap minus the used part (total minus free), so it counts heap
     * the JVM has not yet allocated. For example, max 512 MB, total 256 MB and free 56 MB give
     * used 200 MB and available 312 MB.
     */
    public static long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        long maxMemory = runtime.maxMemory();
        long usedMemory = totalMemory - freeMemory;
        long availableMemory = maxMemory - usedMemory;
        return availableMemory;
    }
    
    /**
     * Looks only at direct children of baseDirectory, skips directories, and matches
     * "<userName>_config.properties" ignoring case. It returns the path of the first match in
     * listing order, or null when none matches.
     */
    public static String getConfigFile(File baseDirectory,String userName) {
    	File[] files = baseDirectory.listFiles();
    	String confFilePath = null;
    	for(File file: files) {
    		if(!file.isDirectory() && file.getName().equalsIgnoreCase(userName+"_config.properties")) {
    			confFilePath = file.getPath();
    			break;
    		}
    	}
		return confFilePath;	
    }
    
    
    public static EnumSet<Argument> removeExtraUserParams(EnumSet<Argument> userArgs, EnumSet<Argument> supportedArgs) {
    	// Works on a copy so the caller's userArgs set is not changed.
    	EnumSet<Argument> additionalParams = EnumSet.copyOf(userArgs);
        if(!supportedArgs.containsAll(userArgs)) {
        	additionalParams.removeAll(supportedArgs);
        }
		return additionalParams;
	}

	/**
	 * Instance method, unlike the rest of the class. Walks the sub-task's arguments in list order
	 * and returns the first mandatory one whose value in the map is absent or blank, or null when
	 * all mandatory ones are filled.
	 */
	public Argument validateMandatoryParams(SubTask subTask,EnumMap<Argument,String> argEnumMap){
		Argument missingArg = null;
        List<Argument> signingArguments = subTask.getArguments();
        for(Argument argument:signingArguments){
            if(argument.isMandatory() && isBlank(argEnumMap.get(argument))){
                missingArg = argument;
                break;
            }
        }
        return missingArg;
    }

	/**
	 * Returns true when the file opens as a zip and has an entry named errors.txt. Any
	 * IOException, including a file that is not a zip, prints a message and exits with status 2.
	 */
	public static boolean isErrorFileExist(String filePath) {
         boolean errorfile  = false;
         ZipFile zipFile = null;
             try {
                 zipFile = new ZipFile(filePath);
                 if(zipFile.getEntry("errors.txt") != null){
                     errorfile = true;
                 }
                 zipFile.close();
             } catch (IOException ex) {
                 System.out.println("Errors in parsing signed batch file "+ex.getMessage());
                 System.exit(2);
             }

		return errorfile;
	}
   public static boolean isValidAndroidParams(String userParam){
        //rule for displayname,homename,publisher is that length should be less than or equal to 255
        //rule for displayname,homename,publisher should support any of these characters-[a-zA-Z0-9space and punctuationchars]
    if(userParam.length() > 255)
        return false;
    // \p{Punct} and \s cover only ASCII punctuation and whitespace, and the trailing + makes the
    // empty string fail.
    String regex = "([a-zA-Z0-9\\s\\p{Punct}])+";
    if(userParam.matches(regex)){
        return true;
    }
    return false;
    }

    /**
     * Any supplied timeout must parse as a positive int, or the process exits with status 1. If
     * neither is given, job becomes 30 and server becomes 10. A job timeout without a server
     * timeout exits. A server timeout alone sets job to three times it, so server 20 gives job 60.
     * When both are given, job must exceed server. The map passed in is updated with the decimal
     * strings and then returned.
     */
    public static EnumMap<Argument, String> setTimeOutValues(EnumMap<Argument, String> argEnumMap){
        int jobTimeout =0;
        int serverTimeout =0;
        //To validate job timeout and server timeout
        try {
            if (!isBlank(argEnumMap.get(Argument.job_timeout))) {
                jobTimeout = Integer.parseInt(argEnumMap.get(Argument.job_timeout).trim());
                if (jobTimeout <= 0) {
                    // Throwing here reuses the catch block, so zero, negative and unparsable
                    // values all get the same message.
                    throw new Exception();
                }
            }
        } catch (Exception ex) {
            System.out.println("Job timeout should be a numerical value greater than zero.");
            System.exit(1);
        }
        try {
            if (!isBlank(argEnumMap.get(Argument.server_timeout))) {
                serverTimeout = Integer.parseInt(argEnumMap.get((Argument.server_timeout)).trim());
                if (serverTimeout <= 0) {
                    throw new Exception();
                }
            }
        } catch (Exception ex) {
            System.out.println("Server timeout should be a numerical value greater than zero.");
            System.exit(1);
        }

        // Zero means "not supplied", since any supplied value has already been checked to be
        // positive.
        if(jobTimeout == 0 && serverTimeout == 0){
            jobTimeout = 30;
            serverTimeout = 10;
        }
        else if(jobTimeout != 0 && serverTimeout ==0){
            System.out.println("Server timeout is mandatory when job timeout is explicitly mentioned by the user.");
            System.exit(1);
        }
        else if(jobTimeout==0 && serverTimeout!=0){
            jobTimeout = 3*serverTimeout;
        }
        else if(jobTimeout != 0 && serverTimeout != 0){
            if(jobTimeout <= serverTimeout){
                System.out.println("Job timeout should be greater than server timeout.");
                System.exit(1);
            }
        }
        argEnumMap.put(Argument.job_timeout,jobTimeout+"");
        argEnumMap.put(Argument.server_timeout,serverTimeout+"");
       return argEnumMap;
    }
    
    /**
     * Streams the file in 1024-byte chunks into SHA-256, so large files are never loaded whole,
     * and returns the 32-byte digest as 64 lowercase hex characters. Any failure prints the file
     * name and exits with status 1; the null return follows System.exit and is not reached.
     */
    public static String calculateFileHash(String filename){
    	
    	try {
    		File fileToHash = new File(filename);
    		String hashAlgorithm = "SHA-256";
    		MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
    		InputStream is = new FileInputStream(fileToHash);
    		byte[] byteArray = new byte[1024];
    		int bytesCount = 0;
    		while ((bytesCount = is.read(byteArray)) != -1) {
    			md.update(byteArray, 0, bytesCount);
    		}
    		is.close();
    		byte[] digest = md.digest();
    		String hash =  CodeSignUtils.bytesToHex(digest);
    		return hash;
    	} catch(Exception ex) {
    		System.out.println("Exception occured while calculating the hash of the file \t"+filename);
    		System.exit(1);
    		return null;
    	}
    }

    /**
     * Masking with 0xff turns negative bytes into 0 to 255, and single-digit results get a leading
     * zero so every byte gives two characters; for example -1 becomes "ff" and 10 becomes "0a".
     */
    private static String bytesToHex(byte[] hash) {
    	StringBuffer hexString = new StringBuffer();
    	for (int i = 0; i < hash.length; i++) {
    		String hex = Integer.toHexString(0xff & hash[i]);
    		if(hex.length() == 1) {
    			hexString.append('0');
    		}
    		hexString.append(hex);
    	}
    	return hexString.toString();
    }
}
