/*
 * Lists file cabinet paths by posting a "ListFileStructure" action to the IDE servlet and
 * flattening the XML reply. getListOfFiles(account, path, context) stores the path in a field,
 * logs in and sends the request. It then parses the "result" string into Media/Folder/File objects
 * and walks the folder tree recursively. The stored path is shared state between the public entry
 * point and the request builder, so it must be set before the request is built.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfiles;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.suiteapp.delegate.AbstractSuiteCloudService;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class QueryFilesServlet 
extends AbstractSuiteCloudService 
implements QueryFiles {

	private static final String ACTION_VALUE = "ListFileStructure";
	private static final String PARAM_PATH = "path";
	private static final String RESPONSE_RESULT = "result";

	/**
	 * Set by each getListOfFiles call and read only while building that call's request parameters.
	 */
	private String path;

	protected QueryFilesServlet(IAccount account,
			ISecurityTokenManager securityTokenManager, SuiteCloudServiceLogger serviceLogger,
			ExecutionEnvironmentContext executionEnvironmentContext) {		
		super(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
	}

	@Override
	public List<String> getListOfFiles(IAccount account, String fileCabinetPath
			, ExecutionEnvironmentContext executionEnvironmentContext) throws Exception {
		this.path = fileCabinetPath;
		final IdeResponse ideResponse = getListFileStructureIdeResponse(executionEnvironmentContext);
		// The response map's "result" entry is cast to String and parsed as XML.
		return getListOfFiles((String)ideResponse.getResult().get(RESPONSE_RESULT));
	}

	private List<String> getListOfFiles(String result) {
		List<String> listOfFiles = new ArrayList<>();
		// If parsing yields null, the method returns an empty list.
		Media media = (Media)XStreamUtil.fromXML(result, Media.class, Folder.class, File.class);
		if (media != null) {
			// The walk starts with an empty parent path, so every produced path begins with "/".
			listOfFiles.addAll(getListOfFiles("", media.getFolders()));
		}		
		return listOfFiles;
	}

	/**
	 * Flattens a folder tree depth-first. Each folder's own files are added before those of its
	 * subfolders. For example, folder "SuiteScripts" holding "a.js" and subfolder "lib" with
	 * "b.js" yields "/SuiteScripts/a.js" and then "/SuiteScripts/lib/b.js".
	 */
	private List<String> getListOfFiles(String parentPath, List<Folder> folders) {
		List<String> listOfFiles = new ArrayList<>();

		for (Folder folder : folders) {

			List<File> files = folder.getFiles();
			// Folders without files or without subfolders may carry null lists, so both are
			// checked before use.
			if (files != null) {
				for (File file : files) {
					listOfFiles.add(parentPath + "/" + folder.getName() + "/" + file.getName());
				}
			}

			if (folder.getFolders() != null) {
				listOfFiles.addAll(getListOfFiles(parentPath + "/" + folder.getName(), folder.getFolders()));
			}
		}
		return listOfFiles;
	}

	private IdeResponse getListFileStructureIdeResponse(ExecutionEnvironmentContext executionEnvironmentContext) throws Exception {
		// Logs in before every request, so each listing call works on its own session setup.
		login();

		final HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));
		httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.LISTFILES.getName(), getExecutionEnvironmentContext().toUserAgentString());

		// Keeps the parameters ordered by name. With a blank path, only "action" is sent.
		final Map<String, String[]> requestParameters = new TreeMap<String, String[]>();			
		requestParameters.put("action", new String[] { ACTION_VALUE });
		if (!StringUtils.isEmpty(path)) {
			requestParameters.put(PARAM_PATH, new String[] { path });
		}

		// The same parameter map is URL-encoded into the POST body and also handed to
		// setRequestParameters.
		post.setEntity(new UrlEncodedFormEntity(this.getRequestParameters(requestParameters)));
		setRequestParameters(requestParameters);

		return requestAndGetIdeResponse(post);
	}

}
