/*
 * Runs a local code-signing request in four steps that callers invoke in order: doBasicValidation,
 * init, doValidation and execute. The first three steps move argument values into the shared
 * CodeSignBean, check the file, the memory and the sign method, and fill in the request
 * parameters. Their errors collect in one shared Message, where any non-zero status marks failure.
 * Execute then sends the request either to a test server or to a primary server, with one retry on
 * an alternate server, and builds its own result Message.
 */
package com.oracle.ccss.operation;

import com.oracle.ccss.bean.Argument;
import com.oracle.ccss.bean.ClientTypes;
import com.oracle.ccss.bean.CodeSignBean;
import com.oracle.ccss.bean.ServerOperation;
import com.oracle.ccss.bean.Servers;
import com.oracle.ccss.bean.SignMethods;
import com.oracle.ccss.bean.SubTask;
import com.oracle.ccss.bean.Task;
import com.oracle.ccss.handler.LocalCodeSignHandler;
import com.oracle.ccss.handler.RequestHandler;
import com.oracle.ccss.msg.Message;
import com.oracle.ccss.utils.CodeSignUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LocalCodeSign extends Operation {
	
	/**
	 * Shared request state: every step reads and writes this bean, and the request handlers in
	 * execute receive it directly.
	 */
	private final CodeSignBean codesignBean;
	/**
	 * User arguments taken from the bean at construction; a lookup returns null for any argument
	 * the user did not give.
	 */
	private final EnumMap<Argument,String> argEnumMap;
	/**
	 * Accumulates status and text across doBasicValidation, init and doValidation, so an error
	 * from an earlier step is still in what later steps return.
	 */
	private final Message status;
	/**
	 * Formats completion timestamps; every path sets it to GMT just before formatting, so printed
	 * times are GMT and not the JVM default zone.
	 */
	final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	public LocalCodeSign(CodeSignBean codesignBean){ 
		 this.codesignBean=codesignBean;
		 argEnumMap= codesignBean.getUserArgumentMap();
		 status=new Message(0,"");
		}
	
	

	//step1 validate input parameters to local signing operation
	@Override
	public Message doBasicValidation(){
		Argument missingArg;
		// Checks the arguments required by the sign_file_local subtask; a non-null result is the
		// first missing one and gives status 10.
		missingArg=new CodeSignUtils().validateMandatoryParams(SubTask.sign_file_local, argEnumMap);
		if(missingArg!=null){
			status.setStatus(10);
			status.appendMessage(missingArg + " is mandatory parameter for "+Task.sign+" operation");
			if(codesignBean.getRequestClient()==ClientTypes.CLI){
				status.appendMessage("Please type 'help -task sign' for more information");
			}else if(codesignBean.getRequestClient()==ClientTypes.LIBRARY){
				status.appendMessage("Please refer to library API doc for more information");
			}
		}
		
		// Each further check runs only while status is still 0, so only the first failure is
		// reported; for example, a bad file_to_sign never reaches the output-folder check.
		if(status.getStatus()==0){
			validateFileToSign();
		}
		if(status.getStatus()==0){
			validateSignedFileLocation();
		}
		
		// Extra arguments only produce a warning and never change the status.
		if(status.getStatus()==0){
			removeExtraParams();
		}
		
		return status;
	}

	//step2 Initialize local signing Operation
	@Override
	public Message init() {
		File sourceFile=null;
		String fileName=null;
		String signMethodInitErrorMsg=null;
		
		//initialize file parameters
		sourceFile = new File(argEnumMap.get(Argument.file_to_sign));
		fileName=sourceFile.getName();
		// The size goes on the bean for the memory check in doValidation, and as the text
		// parameter cli_fileSize sent with the request.
		long fileSize = sourceFile.length();
		codesignBean.setFileName(fileName);
		codesignBean.setFileSize(fileSize);
		codesignBean.getGeneralRequestParamMap().put("cli_fileSize", fileSize+"");
		codesignBean.setFileToSign(argEnumMap.get(Argument.file_to_sign));
		codesignBean.setSignedLocation(argEnumMap.get(Argument.signed_location));
		codesignBean.setSite(argEnumMap.get(Argument.server));
		codesignBean.setPlatformName(argEnumMap.get(Argument.platform_name));
		codesignBean.setComponentName(argEnumMap.get(Argument.component_name));
		
		//init sign method
		if(codesignBean.getSignMethod()!=null){
			signMethodInitErrorMsg= codesignBean.getSignMethod().init(codesignBean);	
		}
		if(signMethodInitErrorMsg!=null){
			status.setStatus(12);
			status.appendMessage(signMethodInitErrorMsg);
			if(codesignBean.getRequestClient()==ClientTypes.CLI){
				// The help hint lowercases the method name, so MAC_JPACKAGE becomes 'help
				// -sign_method mac_jpackage'.
				status.appendMessage("Please type 'help -sign_method "+codesignBean.getSignMethod().toString().toLowerCase()+"' for more information");
			}else if(codesignBean.getRequestClient()==ClientTypes.LIBRARY){
				status.appendMessage("Please refer to library API doc for more information");
			}
		}
		return status;
	}

	//step3 perform local do validation phase
	@Override
	public Message doValidation() {
		String errorMsg=null;
		boolean isMemAvail=true;
		//validate available memory
		isMemAvail=isMemoryAvailable(codesignBean.getFileSize());
		if(!isMemAvail){
			status.setStatus(50);
			status.appendMessage("Not enough memory available, please provide more memory through -Xmx JVM parameter");
			return status;
		}
		
		// Validate sign parameters
		errorMsg=validateSigningParams();
		// A method validation error sets status 11 but does not return, so the Jpackage checks
		// below still run and can replace the status with 30.
		if(errorMsg!=null){
			status.setStatus(11);
			status.appendMessage(errorMsg);
		}
		
		if(codesignBean.getSignMethod().equals(SignMethods.MAC_JPACKAGE)) {
			//validate File extension for Jpackage files
			if((!CodeSignUtils.isBlank(codesignBean.getFileExt()))&&!codesignBean.getFileExt().equalsIgnoreCase("zip")){
				status.appendMessage("Please provide zip file for Jpackage signing");
				status.setStatus(30);
				return status;
			}else{
				String filevalidationmsg=validateZipFile();
				if(filevalidationmsg!=null){
					status.appendMessage(filevalidationmsg);
					status.setStatus(30);
					if(codesignBean.getRequestClient()==ClientTypes.CLI){
						status.appendMessage("Please refer user guide for more information");
					}
					return status;
				}
			}
		}
			
		// Request parameters and the servlet name are set only when every check passed; execute
		// builds server URLs from that servlet name.
		if(status.getStatus()==0)
			setSignParameters();
		
		return status;
	}
	

	//step4 perform local execute phase
	@Override
	public Message execute() {
		// A fresh Message and not the shared field, so errors collected during validation are not
		// carried into the signing result.
		Message status=new Message(0,"");
		
		// For OPENSSLHASHSIGN only the locally computed hash is sent as fileHash and no file is
		// uploaded; every other method uploads the file.
		if(codesignBean.getSignMethod().equals(SignMethods.OPENSSLHASHSIGN)){
			System.out.println("Signing is in progress, Please wait");
			String hash=CodeSignUtils.calculateFileHash(codesignBean.getFileToSign());
			if(CodeSignUtils.isBlank(hash)){
				// A blank hash ends the operation with status -3 before any server is contacted.
				return new Message(-3,"Error while calculating the hash of the file");
			}
			codesignBean.getGeneralRequestParamMap().put("fileHash", hash);		
			codesignBean.setIsFileUpload(false);
		}else
				codesignBean.setIsFileUpload(true);
		
		String testServerUrl=argEnumMap.get(Argument.test_server);
		// A non-blank test_server sends the request only there and returns its result, with no
		// primary or alternate fallback.
		if(!CodeSignUtils.isBlank(testServerUrl)){
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			System.out.println("INFO: sign request is going to test server");
			status=sendRequestToTestServer(testServerUrl);
			return status;
		}else{
			status=sendRequestToPrimaryServer();	
		}
	
		// Any non-zero primary result triggers exactly one retry on an alternate server.
		if(status.getStatus()!=0){
			//handle failure in primary signing server
			status=sendRequestToAlternateServer(status);  
		}else{
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			// The server's message is kept, and the success line with a GMT timestamp is appended
			// after it.
			String messageBeforeReset = status.getMessage();
			status.resetMessage();
			status.appendMessage(messageBeforeReset);
			status.appendMessage("INFO: The file "+codesignBean.getFileName()+" is signed successfully and downloaded into "+codesignBean.getSignedLocation()+" at " +sdf.format(new Date()));
		}
			
		return status;
	}
	
	
	//Sending request to alternate server
	private Message sendRequestToAlternateServer(Message status){
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Rebuilds the text as a failure header plus the primary server's error and prints it
		// before retrying, so that error is shown even if the retry succeeds.
		String errorMessageFromPrimaryServer=status.getMessage();
		status.resetMessage();
		status.appendMessage("Error: Sign operation failed for "+codesignBean.getFileToSign());
		status.appendMessage(errorMessageFromPrimaryServer);
		System.out.print(status.toString());
		
		System.out.println("INFO: Retrying to sign the file in alternate server");
		// Asks for the alternate server (true); a null result returns the combined primary error
		// unchanged.
		Servers codesignserver = CodeSignUtils.getCodeSignServer(codesignBean, true);
		if(codesignserver == null) {
		    System.out.println("Warning: No alternate server available to retry");
		    return status;
		}
		status.resetMessage();
		RequestHandler handler = new LocalCodeSignHandler(codesignserver.getServerUrl()+ codesignBean.getServletName(),codesignBean);
		// The handler's result replaces the passed-in Message; on success its server text is
		// dropped for the retry notice, and on failure it is kept under a second failure header.
		status=handler.handle();
		if(status.getStatus()==0){
			String downloadEndTime=sdf.format(new Date());
			status.resetMessage();
			status.appendMessage("INFO: The file "+codesignBean.getFileName()+" is signed successfully after retry, and downloaded into "+codesignBean.getSignedLocation()+" at " +downloadEndTime);
		} else {
			String errorMessageFromAlternateServer=status.getMessage();
			status.resetMessage();
			status.appendMessage("Error: Sign operation failed again");
			status.appendMessage(errorMessageFromAlternateServer);
		}
		
		return status;
	}
	
	
	//Sending request to primary server
	private Message sendRequestToPrimaryServer(){
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Picks the primary server (false) and records it on the bean before sending; the URL is
		// the server URL with the servlet name from doValidation appended.
		Servers codesignserver = CodeSignUtils.getCodeSignServer(codesignBean, false);
		codesignBean.setPrimaryServer(codesignserver);
		RequestHandler handler = new LocalCodeSignHandler(codesignserver.getServerUrl()+ codesignBean.getServletName(),codesignBean);
		Message status=handler.handle();
		return status;
	}

	
	
	private Message sendRequestToTestServer(String testServerUrl){
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Marks the bean as a test-server request before the handler reads it.
		codesignBean.setTestServer(true);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		RequestHandler handler = new LocalCodeSignHandler(testServerUrl+ codesignBean.getServletName(), codesignBean);
		Message status=handler.handle();
		
		// Unlike the primary path, the success line comes first and the server's own text follows
		// it.
		if(status.getStatus()==0){
			String serverMessage=status.getMessage();
			status.resetMessage();
			status.appendMessage("The file "+codesignBean.getFileName()+" is signed successfully and downloaded into "+codesignBean.getSignedLocation()+" at " +sdf.format(new Date()));
			status.appendMessage(serverMessage);
		}else{
			String serverMessage=status.getMessage();
			status.resetMessage();
			status.appendMessage("Error: signing failed for "+codesignBean.getFileName());
			status.appendMessage(serverMessage);
		}
		
		return status;
	}
	
	
	/**
	 * Delegates to the sign method's validate; CLI clients get the help hint appended to the
	 * returned text, while LIBRARY clients get the API hint appended straight to the shared
	 * status.
	 */
	private String validateSigningParams(){
		String validationmsg=null;
		SignMethods signMethod=codesignBean.getSignMethod();
		validationmsg=signMethod.validate(codesignBean);
		if(validationmsg!=null){
			if(codesignBean.getRequestClient()==ClientTypes.CLI){
				validationmsg=validationmsg+"\nPlease type 'help -sign_method "+codesignBean.getSignMethod().toString().toLowerCase()+"' for more information";  
			}else if(codesignBean.getRequestClient()==ClientTypes.LIBRARY){
				status.appendMessage("Please refer to library API doc for more information");
			}
			return validationmsg;	
		}			
		return null;
	}
	
	/**
	 * Returns false only when the file size strictly exceeds available memory; equal values pass.
	 */
	private boolean isMemoryAvailable(long fileSize){
		
		long availableMemory=CodeSignUtils.getAvailableMemory();
		//check file size with free memory
		if(fileSize > availableMemory){
			return false;
		}
		return true;
	}
	
	private void validateFileToSign(){
		// CodeSignUtils.validateFile returns null when the file passes; any returned text becomes
		// status 14 under a heading line.
		String validationMessage=CodeSignUtils.validateFile(argEnumMap.get(Argument.file_to_sign));
		if(validationMessage!=null){
			validationMessage="Validation error for file to sign\n"+validationMessage;
			status.setStatus(14);
			status.appendMessage(validationMessage);
		}
	}
	
	private void validateSignedFileLocation(){
		String downloadLoc = argEnumMap.get(Argument.signed_location);
		// A missing output folder is created together with any missing parents; only a failed
		// mkdirs gives status 15, and an existing path is accepted as it is.
		if(!new File(downloadLoc).exists()){
			System.out.println("Warning: The signed_file location "+downloadLoc+" does not exist, trying to create new folder");
			if(!new File(downloadLoc).mkdirs()){
				status.setStatus(15);
				status.appendMessage("Error: The signed file location "+downloadLoc+" is invalid, please provide valid location to proceed");
				if(codesignBean.getRequestClient()==ClientTypes.CLI){
					status.appendMessage("Please refer to code sign user document for more information");
				}
			}
		}	
	}
	
	@SuppressWarnings("unchecked")
	private String validateZipFile(){
		// Scans the non-directory entries for one whose full name equals Jpackage-args.txt,
		// ignoring case; entry names include their folder path, so a copy inside a subfolder does
		// not match.
		boolean fileFound=false;
		try {
			ZipFile zipFile=new ZipFile(codesignBean.getFileToSign());
			Enumeration entries = zipFile.entries();
			while(entries.hasMoreElements()){
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if(entry.isDirectory()){
					continue;
				}else{
					if(entry.getName().equalsIgnoreCase("Jpackage-args.txt")) {
						fileFound=true;	
					}
					continue;
				}
			}
			zipFile.close();
			if(!fileFound){
				return "Make sure your zip file contains directories named jars , tools and a JPackage script file named Jpackage-args.txt.";
			}else
				return null;
		} catch (IOException ex) {
			// A file that cannot be opened as a zip returns the IOException text as the validation
			// error.
			return "Errors in opening the Batch Signing Zip file "+ex;
		}
		
	}
	
	private void setSignParameters(){
		
		// Fills the text parameters sent with the request, alongside cli_fileSize from init; the
		// servlet name set here is appended to every server URL in execute.
		codesignBean.getGeneralRequestParamMap().put("user", argEnumMap.get(Argument.user));
		codesignBean.getGeneralRequestParamMap().put("nis_user", argEnumMap.get(Argument.global_uid));
		codesignBean.getGeneralRequestParamMap().put("sign_method", codesignBean.getSignMethod().toString());
		codesignBean.getGeneralRequestParamMap().put("operation", ServerOperation.LOCAL_CODESIGN.toString());
		codesignBean.getGeneralRequestParamMap().put("file_name",codesignBean.getFileName());
		codesignBean.setServletName("/AuthorisationServlet");	
	}
	
	private void removeExtraParams(){
		// EnumSet.copyOf throws IllegalArgumentException on an empty collection that is not an
		// EnumSet, as an EnumMap key set is; this method runs only after the mandatory-argument
		// check passed.
		EnumSet<Argument> userParams = EnumSet.copyOf(codesignBean.getUserArgumentMap().keySet());
		EnumSet<Argument> allowedParams = EnumSet.copyOf(SubTask.sign_file_local.getArguments());
		EnumSet<Argument> removedExtraUserParams = CodeSignUtils.removeExtraUserParams(userParams,allowedParams);
		// A warning is printed when the returned set differs in size from the user's arguments;
		// the argument map and the status are left untouched.
		if(removedExtraUserParams.size() != userParams.size())
		    System.out.println("Warning: "+removedExtraUserParams+" is/are additional paramaters for "+Task.sign+" operation, ignoring these parameters");	
	}

}
