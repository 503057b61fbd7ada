/*
 * Signs a local archive by running the JDK jarsigner tool with a hash-signing provider jar, then
 * checks the output with jarsigner -verify. The Operation lifecycle runs doBasicValidation, init,
 * doValidation and execute, and these methods share one status Message, so an error code set by
 * one check in doBasicValidation makes the later checks skip. sign() prepares a csshub folder
 * under the user's home directory and fetches the certificate chain and the provider jar into it
 * when they are absent or the provider is outdated. It then builds the command line from the user
 * argument map and the sign method's parameter map. execute() retries sign() once after emptying
 * that folder.
 */
package com.oracle.ccss.operation;

import com.oracle.ccss.bean.Argument;
import com.oracle.ccss.bean.ClientTypes;
import com.oracle.ccss.bean.CodeSignBean;
import com.oracle.ccss.bean.SignMethods;
import com.oracle.ccss.bean.SubTask;
import com.oracle.ccss.bean.Task;
import com.oracle.ccss.msg.Message;
import com.oracle.ccss.utils.CodeSignUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.regex.Pattern;

public class HashCodeSign extends Operation {
	/**
	 * Shared with the nested LatestVersion and DownloadCertificate operations, which read it and
	 * can change it.
	 */
	private final CodeSignBean	codesignBean;
	/**
	 * Taken once from the bean, so reads here see the map the bean returned at construction.
	 */
	private final EnumMap<Argument, String> argEnumMap;
	/**
	 * Collects errors across the lifecycle calls; each step uses its own code: 10 missing
	 * argument, 14 bad file, 15 bad location, 12 sign method init, 50 memory, 11 signing
	 * parameters.
	 */
	private final Message status;

	public HashCodeSign(CodeSignBean codesignBean) {
		this.codesignBean = codesignBean;
		this.argEnumMap = codesignBean.getUserArgumentMap();
		this.status = new Message(0, "");
	}

	@Override
	public Message doBasicValidation() {
		// Returns a missing mandatory argument for the sign_file_local subtask, or null when all
		// are present.
		Argument missingArg = new CodeSignUtils().validateMandatoryParams(SubTask.sign_file_local, argEnumMap);
		if(missingArg != null){
			status.setStatus(10);
			status.appendMessage(missingArg + " is mandatory parameter for " + Task.sign + " operation");
			// Only CLI and LIBRARY clients get a help hint; other client types get the bare error.
			if(codesignBean.getRequestClient() == ClientTypes.CLI){
				status.appendMessage("Please type 'help -task sign' for more information");
			}else if(codesignBean.getRequestClient() == ClientTypes.LIBRARY){
				status.appendMessage("Please refer to library API doc for more information");
			}
		}
	
		// Each later check runs only while the status is still 0, so the code of the first failing
		// check is the one returned.
		if(status.getStatus() == 0){
			validateFileToSign();
		}
		
		if(status.getStatus() == 0){
			validateSignedFileLocation();
		}
		
		if(status.getStatus() == 0){
			// Works on EnumSet copies of the keys, so the user map itself is not changed here and
			// extra arguments only produce a warning.
			removeExtraParams();
		}
		return status;
	}
	
	@Override
	public Message init() {
		File sourceFile = null;
		String fileName = null;
		String signMethodInitErrorMsg = null;
		// Only the file name is kept; the signed jar is later written as signed_location + "/" +
		// that name, so an input of a/b/app.jar with location out gives out/app.jar.
		sourceFile = new File(argEnumMap.get(Argument.file_to_sign));
		fileName = sourceFile.getName();
		codesignBean.setFileName(fileName);
		codesignBean.setSignedLocation(argEnumMap.get(Argument.signed_location));
		codesignBean.setSite(argEnumMap.get(Argument.server));
		// With no sign method, init is skipped and the status stays 0.
		if(codesignBean.getSignMethod() != null){
			signMethodInitErrorMsg = codesignBean.getSignMethod().init(codesignBean);
		}
		if(signMethodInitErrorMsg != null){
			status.setStatus(12);
			status.appendMessage(signMethodInitErrorMsg);
			if(codesignBean.getRequestClient() == ClientTypes.CLI){
				status.appendMessage("Please type 'help -sign_method " + codesignBean.getSignMethod().toString().toLowerCase() + "' for more information");
			}else if(codesignBean.getRequestClient() == ClientTypes.LIBRARY){
				status.appendMessage("Please refer to library API doc for more information");
			}
		}
		return status;
	}

	@Override
	public Message doValidation() {
		String errorMsg = null;
		// Returns early with code 50, so the signing parameters are checked only when the file
		// size fits in available memory.
		if(!isMemoryAvailable(codesignBean.getFileSize())){
			status.setStatus(50);
			status.appendMessage("Not enough memory available, please provide more memory through -Xmx JVM parameter");
			return status;
		}
		
		errorMsg = validateSigningParams();
		if(errorMsg != null){
			status.setStatus(11);
			status.appendMessage(errorMsg);
		}
		return status;
	}
	
	@Override
	public Message execute() {
		// Replaced straight away by the result of sign().
		Message status = new Message(0, "");
		
		status = sign();
		// Any nonzero status, including a failed verify, triggers exactly one retry; emptying
		// ~/csshub first makes the retry download the certificate chain and the provider jar
		// again, and the second result is returned whatever it is.
		if(status.getStatus()!= 0){
			System.out.println("Signing failed in first attempt. " + status.getMessage() + "\nRetrying .....");
			String userHomeDir = System.getProperty("user.home");
			cleanDirectory(new File(userHomeDir + "/csshub"));
			status = sign();
		}
		return status;
	}
	
	public Message sign() {
		Message status = new Message(0, "");
		Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
		String proxy_host = signingParams.get("proxy_host");
		String proxy_port = signingParams.get("proxy_port");
		String timeStampUrl = signingParams.get("timestamp_url");
		String javahash_provider_url = signingParams.get("javahash_provider_url");
		int versionCheck = 0;
		
		// On success the message holds compareVersions(java.version, "9.0") as text, e.g. "17.0.1"
		// gives 1, so the value parsed below is -1, 0 or 1.
		status = jdkVersionCheck();
		if(status.getStatus()== 0) {
			versionCheck = Integer.parseInt(status.getMessage().trim());
		}
		
		String userHomeDir = System.getProperty("user.home");
		status = createCssHubDir(userHomeDir);
		String pubCertPath  = userHomeDir + "/csshub/cacertschain.pem";
		String pubCertDir = userHomeDir + "/csshub/";
		// Each download step runs only if the step before it left the status at 0.
		if(status.getStatus() == 0) {
			status = downloadPublicCertificate(pubCertDir);
		}
		String javaHashProviderPath = userHomeDir + "/csshub/CssHubJavahashSignprovider.jar";
		if(status.getStatus() == 0) {
			status = downloadHashSignProvider(javaHashProviderPath, javahash_provider_url);
		}
		
		if(status.getStatus()== 0){
			String[] executeCmd;
			// A value of 0 or 1 means Java 9.0 or later; that branch also puts the provider jar on
			// jarsigner's JVM class path through -J-cp, which the other branch leaves out.
			if(versionCheck >= 0){
				String[] cmd = { "jarsigner",
						"-J-Xmx1g",
						"-J-cp",
						"-J"+javaHashProviderPath,
						"-J-Duser="+codesignBean.getUserArgumentMap().get(Argument.user),
						"-J-Dglobal_uid="+codesignBean.getUserArgumentMap().get(Argument.global_uid),
						"-J-Dfile_name="+codesignBean.getUserArgumentMap().get(Argument.file_to_sign),
						"-keystore", "NONE",
						"-keypass", "changeit",
						"-storepass", "changeit",
						"-certchain", pubCertPath,
						"-tsa", timeStampUrl,
						"-J-Dhttp.proxyHost="+proxy_host,
						"-J-Dhttp.proxyPort="+proxy_port,
						"-storetype","CssjavaHashSignProvider",
						"-providerClass","com.oracle.csshub.javahash.provider.CssjavaHashSignProvider",
						"-signedjar", argEnumMap.get(Argument.signed_location)+"/"+codesignBean.getFileName(),
						argEnumMap.get(Argument.file_to_sign),
						"oracle.com" };
				executeCmd = cmd;
			}else {
				String[] cmd = { "jarsigner",
						"-J-Xmx1g",
						"-J-Duser="+codesignBean.getUserArgumentMap().get(Argument.user),
						"-J-Dglobal_uid="+codesignBean.getUserArgumentMap().get(Argument.global_uid),
						"-J-Dfile_name="+codesignBean.getUserArgumentMap().get(Argument.file_to_sign),
						"-keystore", "NONE",
						"-keypass", "changeit",
						"-storepass", "changeit",
						"-certchain", pubCertPath,
						"-tsa", timeStampUrl,
						"-J-Dhttp.proxyHost="+proxy_host,
						"-J-Dhttp.proxyPort="+proxy_port,
						"-storetype","CssjavaHashSignProvider",
						"-providerClass","com.oracle.csshub.javahash.provider.CssjavaHashSignProvider",
						"-signedjar", argEnumMap.get(Argument.signed_location)+"/"+codesignBean.getFileName(),
						argEnumMap.get(Argument.file_to_sign),
						"oracle.com" };
				executeCmd = cmd;
			}
			try {
				// Any argument containing a character outside execute's allowed set, such as '&',
				// makes it return -3 without starting jarsigner.
				status = execute(executeCmd, executeCmd, null);
			} catch (IOException ex) {
				System.out.println("Exception in Signing : \t" + ex);
				status = new Message(-4, "Exception while Signing you File");
			}
		}
		
		// Verification runs only after signing succeeded; a failed verify returns its own message,
		// otherwise the signing output is returned.
		if(status.getStatus() == 0){
			Message verifyStatus = new Message(0,"");
			String[] cmd = { "jarsigner",
					"-verify",
					argEnumMap.get(Argument.signed_location)+"/"+codesignBean.getFileName()};
			
			try {
				verifyStatus = execute(cmd, cmd, null);
			} catch (IOException ex) {
				System.out.println("Exception in Signing : \t" + ex);
				verifyStatus = new Message(-4, "Exception while Signing you File");
			}
			if(verifyStatus.getStatus() != 0) {
				return verifyStatus;
			}
		}
		
		return status;
	}
	
	/**
	 * An existing jar is run with java -jar to print its version, and the server is asked for the
	 * latest one; a case-insensitive mismatch causes a download. If either query fails, "" is
	 * compared with "0" and the jar is downloaded again.
	 */
	private Message downloadHashSignProvider(String javaHashProviderPath, String javahash_provider_url) {
		Message status =  new Message(0,"");
		File file = new File(javaHashProviderPath);
		if (file.isFile()){
			System.out.println("INFO: JavahashSignProvider is present in desired location.");
			String[] cmd = { "java", "-jar", javaHashProviderPath};
			try {
				status = execute(cmd, cmd, null);
			} catch (IOException e) {
				status = new Message(-4, "Exception while checking the current provider version");
			}
			String currentProviderVersion = "";
			if(status.getStatus() == 0) {
				currentProviderVersion = status.getMessage().trim();
			}
			String latestVersion = "0";
			// Changes the shared bean's client type for good, so LatestVersion asks for the
			// javahash_provider artifact.
			codesignBean.setRequestClient(ClientTypes.JAVAHASH_PROVIDER);
			try{
				Operation operation = new LatestVersion(codesignBean);
				 status = operation.process();
				 if(status.getStatus() == 0) {
				     // Relies on LatestVersion's reply form "Latest <artifact> version is: <v>",
				     // where index 1 after the split on ':' is the version.
				     String[] namepass = status.getMessage().split(":");
				     latestVersion = namepass[1].trim();
				     System.out.println("latest javahash_provider Version:"+latestVersion);
				 }
			} catch(Exception ex) {
				System.out.println(ex);
			}
			// When the versions match, the returned status is the LatestVersion reply rather than
			// a download result.
			if(!currentProviderVersion.equalsIgnoreCase(latestVersion)){
				System.out.println("INFO: Downloading Latest Java Hash Provider version:\t "+latestVersion);
				status = downloadProvider(javahash_provider_url, javaHashProviderPath);
			}
		}else {
			System.out.println("INFO: JavahashSignProvider is absent, Downloading it from CSSHUB service");
			status = downloadProvider(javahash_provider_url, javaHashProviderPath);
		}
		return status;
	}
	
	/**
	 * Overwrites any existing file; the status stays 0 with an empty message when the copy writes
	 * zero bytes.
	 */
	private Message downloadProvider(String javahash_provider_url, String javaHashProviderPath) {
		Message status = new Message(0,"");
		try {
		 InputStream in = URI.create(javahash_provider_url).toURL().openStream();
         long bytesWritten = Files.copy(in, Paths.get(javaHashProviderPath), 
                 StandardCopyOption.REPLACE_EXISTING);
        if(bytesWritten > 0) {
        	 status = new Message(0,"Successfully Downloaded the provider.");
        }
		}catch(Exception ex) {
			// Any failure of URL creation, connection or copy is reported as -1 with the exception
			// text.
			status = new Message(-1,"Exception occurred while downloading the javaHashprovider"+ex);
		}
		return status;
	}

	/**
	 * A file already present is used as is and never refreshed here; only execute's retry, by
	 * emptying the folder, forces a new download.
	 */
	private Message downloadPublicCertificate(String pubCertDir) {
		Message status = new Message(0,"");
		String pubCertPath = pubCertDir+"/cacertschain.pem";
		File file = new File(pubCertPath);
		
		if (file.isFile()){
			System.out.println("INFO: Public certificate is present in desired location.");
		}else {
			System.out.println("INFO: Public certificate is absent, Downloading it from CSSHUB service");
			EnumMap<Argument, String> argEnumMap = codesignBean.getUserArgumentMap();	
			// These entries are written into the bean's user argument map and stay there after the
			// download.
			argEnumMap.put(Argument.download_key_loc, pubCertDir);
			argEnumMap.put(Argument.cert_type, "java");
			argEnumMap.put(Argument.cert_format, "cms");
			codesignBean.setUserArgumentMap(argEnumMap);
			Operation operation = new DownloadCertificate(codesignBean);
			status =  operation.process();
		}
		return status;
	}

	/**
	 * A null or empty home path skips creation and still returns 0.
	 */
	private Message createCssHubDir(String userHomeDir) {
		Message status = new Message(0,"");
		System.out.println("INFO: User home directory: \t" + userHomeDir);
		if(userHomeDir != null && !userHomeDir.isEmpty()){
	        try {
	        	File directory = new File(userHomeDir + "/csshub");
	            if (!directory.exists()) {
	                // The result of mkdirs is not checked; only a SecurityException yields -1.
	                directory.mkdirs();
	            }
	        } 
	        catch (SecurityException e) {
	            status.setStatus(-1);
	            status.appendMessage("Unable to create directory in home location: \t" + userHomeDir);
	            e.printStackTrace();
	            return status;
	        }
		}
		return status;
	}

	/**
	 * Reports the comparison value as message text for sign() to parse; a missing java.version
	 * gives -1 with a path hint instead.
	 */
	private Message jdkVersionCheck() {
		Message status = new Message(0,"");
		String javaVersion = System.getProperties().getProperty("java.version");
		System.out.println("INFO: Java version: \t" + javaVersion);
		if(javaVersion != null && !javaVersion.isEmpty()){
			int versionCheck = compareVersions(javaVersion,"9.0");
			status.appendMessage(versionCheck+"");
		}else{
			status.setStatus(-1);
			status.appendMessage("Please make sure you have JDK path added to your system path variable");
			return status;
		}
		return status;
	}

	/**
	 * Expects a non-null sign method; returns null when its validation passes, otherwise the
	 * method's message, with a help hint added for CLI clients.
	 */
	private String validateSigningParams(){
		String validationmsg = null;
		
		SignMethods signMethod = codesignBean.getSignMethod();
		validationmsg = signMethod.validate(codesignBean);
		
		if(validationmsg != null){
			if(codesignBean.getRequestClient() == ClientTypes.CLI){
				validationmsg = validationmsg + "\nPlease type 'help -sign_method " + codesignBean.getSignMethod().toString().toLowerCase() + "' for more information";
			}else if(codesignBean.getRequestClient() == ClientTypes.LIBRARY){
				status.appendMessage("Please refer to library API doc for more information");
			}
		}else{
			return null;
		}
		return validationmsg;
	}
	
	/**
	 * Fails only when the file size is strictly greater than the available memory reported by
	 * CodeSignUtils.
	 */
	private boolean isMemoryAvailable(long fileSize){
		long availableMemory = CodeSignUtils.getAvailableMemory();
		if(fileSize > availableMemory){
			return false;
		}
		return true;
	}
	
	/**
	 * validateFile returns null for an acceptable file, otherwise the reason, which is prefixed
	 * and stored with code 14.
	 */
	private void validateFileToSign(){
		String validationMessage = CodeSignUtils.validateFile(argEnumMap.get(Argument.file_to_sign));
		if(validationMessage != null){
			validationMessage = "Validation error for file to sign\n" + validationMessage;
			status.setStatus(14);
			status.appendMessage(validationMessage);
		}
	}
	
	private void validateSignedFileLocation(){
		String downloadLoc = argEnumMap.get(Argument.signed_location);
		// A missing location is created with its parents; code 15 is set only when that creation
		// fails.
		if(!new File(downloadLoc).exists()){
			System.out.println("Warning: The signed_file location " + downloadLoc + " does not exist, trying to create new folder");
			if(!new File(downloadLoc).mkdirs()){
				status.setStatus(15);
				status.appendMessage("Error: The signed file location " + downloadLoc + " is invalid, please provide valid location to proceed");
				if(codesignBean.getRequestClient() == ClientTypes.CLI){
					status.appendMessage("Please refer to code sign user document for more information");
				}
			}
		}
	}

	/**
	 * Only warns; the printed set is the one removeExtraUserParams returns, and a size change
	 * against the user keys is taken to mean some were extra.
	 */
	private void removeExtraParams(){
		EnumSet<Argument> userParams = EnumSet.copyOf(codesignBean.getUserArgumentMap().keySet());
		EnumSet<Argument> allowedParams = EnumSet.copyOf(SubTask.sign_file_local.getArguments());
		EnumSet<Argument> removedExtraUserParams = CodeSignUtils.removeExtraUserParams(userParams,allowedParams);
		if(removedExtraUserParams.size() != userParams.size()){
			System.out.println("Warning: " + removedExtraUserParams + " is/are additional paramaters for " + Task.sign + " operation, ignoring these parameters");
		}
	}
	
	/**
	 * Java version compare util method
	 * @param version1
	 * @param version2
	 * @return 0 if versions are equal, 1 if version1 > version2, -1 if version2 > version1
	 */
	public static int compareVersions(String version1, String version2)
	{
	    int comparisonResult = 0;

	    String[] version1Splits = version1.split("\\.");
	    String[] version2Splits = version2.split("\\.");
	    int maxLengthOfVersionSplits = Math.max(version1Splits.length, version2Splits.length);

	    // Compares segment by segment as integers, treating missing segments as 0, so "9" equals
	    // "9.0" and "11.0.2" against "9.0" stops at 11 vs 9 and gives 1; a non-numeric segment
	    // throws NumberFormatException.
	    for (int i = 0; i < maxLengthOfVersionSplits; i++)
	    {
	         Integer v1 = i < version1Splits.length ? Integer.parseInt(version1Splits[i]) : 0;
	         Integer v2 = i < version2Splits.length ? Integer.parseInt(version2Splits[i]) : 0;
	         int compare = v1.compareTo(v2);
	         if (compare != 0)
	         {
	             comparisonResult = compare;
	             break;
	         }
	    }
	    return comparisonResult;
	}
	
	/**
	 * Every element of command must match the allowed character pattern, or -3 is returned before
	 * any process starts; on success the status is the process exit value and the message holds
	 * the non-blank output lines.
	 */
	public static Message execute(String[] command, String[] secureCommand, String dir) throws IOException {
		Message msg = new Message(0,"");
		if (!Pattern.matches("[0-9A-Za-z@*!$=\\\".',:/\\\\\\\\ ()_-]+", command[0] ))
		{
			msg.setStatus(-3) ;
			msg.appendMessage("Invalid command input");
			return msg ;
		}  	    
		ProcessBuilder probuilder = new ProcessBuilder();
		probuilder.command().add(command[0]);
		int exitValue = 0;
		for(int i=1 ; i<command.length ; i++)
		{
			if (!Pattern.matches("[0-9A-Za-z@*!$=\\\".',:/\\\\\\\\ ()_-]+", command[i] ))
			{
				msg.setStatus(-3) ;
				msg.appendMessage("Invalid command input");
				return msg ;
			} 
			probuilder.command().add(command[i]);
		}
		// A null secureCommand falls back to command.
		if(secureCommand == null){
			secureCommand = command;
		}

		// A null dir leaves the child process in the current working directory.
		if(dir != null){
			probuilder.directory(new File(dir));
		}
		Process process = probuilder.start();

		InputStream is = process.getInputStream();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);

		BufferedReader errStreamReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		String line = null;

		// Standard output is read to its end before standard error, and blank lines are dropped
		// from both.
		while ((line = br.readLine()) != null) {
			if(!line.trim().equals("")){
				msg.appendMessage(line);
				msg.appendMessage("\n");
			}
		}
		while ((line = errStreamReader.readLine()) != null) {
			if(!line.trim().equals("")){
				msg.appendMessage(line);
				msg.appendMessage("\n");
				msg.appendMessage(line);
				msg.appendMessage("\n");
			}
		}
		try {
			// An interrupt while waiting gives -3 with an interruption message in place of the
			// exit value.
			exitValue = process.waitFor();
			if(exitValue != 0 && msg.getMessage().length()==0) {
				msg.appendMessage(msg.getMessage().toString());
			}
			msg.setStatus(exitValue);
		} catch (InterruptedException e) {
			System.out.printf("INTERRUPTED IN " + command,e);
			msg.setStatus(-3);
			msg.appendMessage("Interrupted Error while signing your file.");
		}
		return msg;
	}
	/**
	 * Joins items with a space after each one, so {"a", "b"} gives "a b ".
	 */
	public static String arrayToString(String[] array){
		String ret = "";
		for(String item: array){
			ret += item+" ";
		}
		return ret;
	}
	/**
	 * Deletes files recursively but leaves every directory, including dir itself, in place;
	 * results of delete are ignored, and a path that is not a directory is left untouched.
	 */
	public static void cleanDirectory(File dir) {

		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					System.out.println("file to delete :: " + file);
					if (file.isDirectory()) {
						cleanDirectory(file);
					} else {
						file.delete();
					}
				}
				System.out.println("files deleted");
			}
		}
	}
}
