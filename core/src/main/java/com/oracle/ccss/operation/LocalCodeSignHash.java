/*
 * Runs a local signing request that sends a hash instead of a file, through the same four ordered
 * steps as LocalCodeSign: doBasicValidation, init, doValidation and execute. For JAVAHASHSIGN the
 * hash comes straight from the file_hash argument. Unlike LocalCodeSign, this class reads no file
 * and does no memory or output-folder checks. Its messages also carry no timestamp.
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

import java.util.EnumMap;
import java.util.EnumSet;

public class LocalCodeSignHash extends Operation {
	
	private final CodeSignBean codesignBean;
	private final EnumMap<Argument,String> argEnumMap;
	/**
	 * Collects status and text over the first three steps; execute builds its own Message.
	 */
	private final Message status;
	
	public LocalCodeSignHash(CodeSignBean codesignBean){ 
		 this.codesignBean=codesignBean;
		 argEnumMap= codesignBean.getUserArgumentMap();
		 status=new Message(0,"");
		}
	

	@Override
	public Message doBasicValidation() {
		Argument missingArg=null;
		// A missing mandatory argument of java_hash_sign_local gives status 10; no file or
		// output-folder check follows.
		missingArg=new CodeSignUtils().validateMandatoryParams(SubTask.java_hash_sign_local, argEnumMap);
		if(missingArg!=null){
			status.setStatus(10);
			status.appendMessage(missingArg + " is mandatory parameter for "+Task.sign+" operation");
			if(codesignBean.getRequestClient()==ClientTypes.CLI){
				status.appendMessage("Please type 'help -task sign' for more information");
			}else if(codesignBean.getRequestClient()==ClientTypes.LIBRARY){
				status.appendMessage("Please refer to library API doc for more information");
			}
		}
		// Extra arguments are reported only as a warning, and only when no mandatory argument was
		// missing.
		if(status.getStatus()==0){
			removeExtraParams();
		}
		return status;
	}

	@Override
	public Message init() {
		String signMethodInitErrorMsg=null;
		
		// Only the site is copied from the arguments; the file name, size and signed location used
		// in later messages are not set in this class.
		codesignBean.setSite(argEnumMap.get(Argument.server));
		if(codesignBean.getSignMethod()!=null){
			signMethodInitErrorMsg= codesignBean.getSignMethod().init(codesignBean);	
		}
		if(signMethodInitErrorMsg!=null){
			status.setStatus(12);
			status.appendMessage(signMethodInitErrorMsg);
			if(codesignBean.getRequestClient()==ClientTypes.CLI){
				// The hint lowercases the method name, so JAVAHASHSIGN becomes 'help -sign_method
				// javahashsign'.
				status.appendMessage("Please type 'help -sign_method "+codesignBean.getSignMethod().toString().toLowerCase()+"' for more information");
			}else if(codesignBean.getRequestClient()==ClientTypes.LIBRARY){
				status.appendMessage("Please refer to library API doc for more information");
			}
		}
		return status;
	}

	@Override
	public Message doValidation() {
		String errorMsg=null;
		// A validation error sets status 11, and setSignParameters then does not run.
		errorMsg=validateSigningParams();
		if(errorMsg!=null){
			status.setStatus(11);
			status.appendMessage(errorMsg);
		}
		
		if(status.getStatus()==0)
			setSignParameters();
		
		return status;
	}

	@Override
	public Message execute() {
		Message status=new Message(0,"");
		
		// For JAVAHASHSIGN the user-supplied file_hash is sent as fileHash with no upload, and a
		// blank value returns status -3 before any server call; for other methods the upload flag
		// is left as the bean holds it.
		if(codesignBean.getSignMethod().equals(SignMethods.JAVAHASHSIGN)){
			String fileHash=codesignBean.getUserArgumentMap().get(Argument.file_hash);
			if(CodeSignUtils.isBlank(fileHash)){
				return new Message(-3,"Error while calculating the hash of the file");
			}
			codesignBean.getGeneralRequestParamMap().put("fileHash", fileHash);		
			codesignBean.setIsFileUpload(false);
		}
		
		String testServerUrl=argEnumMap.get(Argument.test_server);

		// A non-blank test_server sends the request only there, with no fallback.
		if(!CodeSignUtils.isBlank(testServerUrl)){
			System.out.println("INFO: sign request is going to test server");
			status=sendRequestToTestServer(testServerUrl);
			return status;	
		}else{
			status=sendRequestToPrimaryServer();	
		}
	
		// On primary success the handler's Message is returned as it is, without an added success
		// line.
		if(status.getStatus()!=0){
			//handle failure in primary signing server
			status=sendRequestToAlternateServer(status);
		}
			
		return status;
	}
	
	private Message sendRequestToAlternateServer(Message status){
		
		// Prints the primary error under a header before retrying; with no alternate server, that
		// combined error is returned.
		String errorMessageFromPrimaryServer=status.getMessage();
		status.resetMessage();
		status.appendMessage("Error: Sign operation failed for "+codesignBean.getFileToSign());
		status.appendMessage(errorMessageFromPrimaryServer);
		System.out.print(status.toString());
		
		System.out.println("INFO: Retrying to sign the file in alternate server");
		Servers codesignserver = CodeSignUtils.getCodeSignServer(codesignBean, true);
		if(codesignserver == null) {
		    System.out.println("Warning: No alternate server available to retry");
		    return status;
		}
		status.resetMessage();
		RequestHandler handler = new LocalCodeSignHandler(codesignserver.getServerUrl()+ codesignBean.getServletName(),codesignBean);
		// The retry result replaces the Message; success drops the server text for a fixed notice,
		// while failure keeps it under a second header.
		status=handler.handle();
		if(status.getStatus()==0){
			status.resetMessage();
			status.appendMessage("INFO: The file "+codesignBean.getFileName()+" is signed successfully after retry, and downloaded into "+codesignBean.getSignedLocation());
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
			// Records the chosen primary server on the bean and posts to its URL with the servlet
			// name from setSignParameters appended.
			Servers codesignserver = CodeSignUtils.getCodeSignServer(codesignBean, false);
			codesignBean.setPrimaryServer(codesignserver);
			RequestHandler handler = new LocalCodeSignHandler(codesignserver.getServerUrl()+ codesignBean.getServletName(),codesignBean);
			Message status=handler.handle();
			return status;
		}
		
		private Message sendRequestToTestServer(String testServerUrl){
			// Marks the bean as a test request; on success the server text is replaced by the
			// fixed success line, and on failure it follows an error header.
			codesignBean.setTestServer(true);
			RequestHandler handler = new LocalCodeSignHandler( testServerUrl+ codesignBean.getServletName(), codesignBean);
			Message status=handler.handle();
			
			if(status.getStatus()==0){
				status.resetMessage();
				status.appendMessage("The file "+codesignBean.getFileName()+" is signed successfully and downloaded into "+codesignBean.getSignedLocation());
			}else{
				String serverMessage=status.getMessage();
				status.resetMessage();
				status.appendMessage("Error: signing failed for "+codesignBean.getFileName());
				status.appendMessage(serverMessage);
			}
			return status;
		}
	
	private String validateSigningParams(){
		String validationmsg=null;
		SignMethods signMethod=codesignBean.getSignMethod();
		// Delegates to the sign method's validate; CLI clients get the help hint appended to the
		// returned text, while LIBRARY clients get the API hint appended straight to the shared
		// status.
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
	
	private void setSignParameters(){
		
		// Sets the same request parameters as LocalCodeSign except file_name, which is not sent.
		codesignBean.getGeneralRequestParamMap().put("user", argEnumMap.get(Argument.user));
		codesignBean.getGeneralRequestParamMap().put("nis_user", argEnumMap.get(Argument.global_uid));
		codesignBean.getGeneralRequestParamMap().put("sign_method", codesignBean.getSignMethod().toString());
		codesignBean.getGeneralRequestParamMap().put("operation", ServerOperation.LOCAL_CODESIGN.toString());
		codesignBean.setServletName("/AuthorisationServlet");	
	}
	
	private void removeExtraParams(){
		// EnumSet.copyOf rejects an empty EnumMap key set, and this method runs only after the
		// mandatory check passed; the warning compares set sizes and leaves the map and the status
		// untouched.
		EnumSet<Argument> userParams = EnumSet.copyOf(codesignBean.getUserArgumentMap().keySet());
		EnumSet<Argument> allowedParams = EnumSet.copyOf(SubTask.java_hash_sign_local.getArguments());
		EnumSet<Argument> removedExtraUserParams = CodeSignUtils.removeExtraUserParams(userParams,allowedParams);
		if(removedExtraUserParams.size() != userParams.size())
		    System.out.println("Warning: "+removedExtraUserParams+" is/are additional paramaters for "+Task.sign+" operation, ignoring these parameters");	
	}

}
