/*
 * Asks the signing server for the latest released version of a client artifact. init picks the
 * artifact name from the bean's request client type and stores it, together with the servlet path,
 * on the shared bean. execute sends the request to a test server when test_server is set,
 * otherwise to a fixed production server. sendRequestToSignServer rewrites the reply as "Latest
 * <artifact> version is: <v>", which HashCodeSign splits at the colon.
 */
package com.oracle.ccss.operation;

import com.oracle.ccss.bean.Argument;
import com.oracle.ccss.bean.ClientTypes;
import com.oracle.ccss.bean.CodeSignBean;
import com.oracle.ccss.bean.Servers;
import com.oracle.ccss.bean.SubTask;
import com.oracle.ccss.handler.LatestVersionHandler;
import com.oracle.ccss.handler.RequestHandler;
import com.oracle.ccss.msg.Message;
import com.oracle.ccss.utils.CodeSignUtils;

import java.text.SimpleDateFormat;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class is responsible for fetching latest client library version<br>
 * by doing basic and detailed validations and sending request to signing server
 * for latest client library version
 */
public class LatestVersion extends Operation{
	/**
	 * Replaced by the reply Message in execute, so the caller gets the handler's status code.
	 */
	private Message status;
	private final CodeSignBean	codesignBean;
	private final EnumMap<Argument, String> argEnumMap;
	final SimpleDateFormat    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	public LatestVersion(CodeSignBean codesignBean) {
		this.status = new Message(0, "");
		this.codesignBean = codesignBean;
		this.argEnumMap = codesignBean.getUserArgumentMap();		
	}

	@Override
	public Message doBasicValidation() {
		// The guard matters because EnumSet.copyOf throws IllegalArgumentException for an empty
		// collection that is not itself an EnumSet, such as an empty map's key set.
		if(argEnumMap.size()>0){
			removeExtraParams();
		}
		return status;
	}
	
	@Override
	public Message init() {
		codesignBean.setServletName("/LatestVersionServlet");
		
		Map<String, String> requestParamMap = new HashMap<String, String>();
		// Any other client type, CLI for example, asks for "client.jar".
		if(codesignBean.getRequestClient() == ClientTypes.LIBRARY){
			requestParamMap.put("artifact", "library");
		}else if(codesignBean.getRequestClient() == ClientTypes.MAVEN_PLUGIN){
			requestParamMap.put("artifact", "maven_plugin");
		}else if(codesignBean.getRequestClient() == ClientTypes.JAVAHASH_PROVIDER){
			requestParamMap.put("artifact", "javahash_provider");
		}else{
			requestParamMap.put("artifact", "client.jar");
		}
		codesignBean.setGeneralRequestParamMap(requestParamMap);
		return status;
	}

	@Override
	public Message doValidation() {
		return status;
	}
	
	/* (non-Javadoc)
	 * @see com.oracle.ccss.operation.Operation#execute()
	 */
	@Override
	public Message execute() {
		
		String testServerUrl = argEnumMap.get(Argument.test_server);
		// A non-blank test_server marks the bean as using a test server and sends the request
		// there without setting a primary server.
		if (!CodeSignUtils.isBlank(testServerUrl)) {
			codesignBean.setTestServer(true);			
			RequestHandler handler = new LatestVersionHandler(
					testServerUrl + codesignBean.getServletName(), codesignBean);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			status = sendRequestToSignServer(handler);
			return status;
		}
		// Otherwise the request always goes to this one production server.
		Servers codesignserver = Servers.PHX_PROD_WINDOWS;		
		codesignBean.setPrimaryServer(codesignserver);
		
        RequestHandler handler = new LatestVersionHandler(
                codesignserver.getServerUrl() + codesignBean.getServletName(), codesignBean);
        status = sendRequestToSignServer(handler);

        return status;
	}
	
	private void removeExtraParams(){
		EnumSet<Argument> userParams = EnumSet.copyOf(codesignBean.getUserArgumentMap().keySet());
		EnumSet<Argument> allowedParams = EnumSet.copyOf(SubTask.version.getArguments());
		EnumSet<Argument> removedExtraUserParams = CodeSignUtils.removeExtraUserParams(userParams,allowedParams);
		if(removedExtraUserParams.size() != userParams.size()){
			System.out.println("Warning: " + removedExtraUserParams + " is/are additional paramaters for " + SubTask.version + " operation, ignoring these parameters");
		}
	}
	
	/**
	 * On success the raw version text is replaced by a sentence naming the artifact; on failure
	 * the server text is kept after an error line, and the handler's status code is left unchanged
	 * either way.
	 */
	private Message sendRequestToSignServer(RequestHandler handler){
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));     
        Message status = handler.handle();
        if(status.getStatus() == 0){
        	String version = status.getMessage();
        	status.resetMessage();
        	status.appendMessage("Latest "+ codesignBean.getGeneralRequestParamMap().get("artifact")+" version is: " + version); 
        }else{
        	String serverMessage = status.getMessage();
        	status.resetMessage();
			status.appendMessage("Error: Exception occurs while trying to get latest "+ codesignBean.getGeneralRequestParamMap().get("artifact")+" version");
        	status.appendMessage(serverMessage);
        }
		return status;
	}
}
