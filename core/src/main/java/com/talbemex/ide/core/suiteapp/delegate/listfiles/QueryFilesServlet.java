/*
 * Lists files by posting a ListFileStructure action, with the optional path, to the IDE servlet
 * and flattening the returned XML folder tree into slash-separated paths. The public method stores
 * the path in a field, sends the request, reads the result string and parses it into Media, Folder
 * and File objects before walking the tree recursively. The path field is shared between those
 * steps, so one instance should not serve concurrent calls.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfiles;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.suiteapp.delegate.AbstractSuiteAppService;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * Uses the IDE servlet to get the list of files, optionally limited to a given folder in the File Cabinet.
 */
public class QueryFilesServlet extends AbstractSuiteAppService implements FileQuery {
	
	private static final String PARAM_PATH = "path";
	private static final String RESPONSE_RESULT = "result";
	private static final String ACTION_VALUE = "ListFileStructure";
	
	private String path;
	
	protected QueryFilesServlet(IAccount account, ISecurityTokenManager securityTokenManager, SuiteAppServiceLogger serviceLogger) {
		super(account, securityTokenManager, serviceLogger);
	}
	
	@Override
	public List<String> getListOfFiles(IAccount account, String path) throws Exception {
		// The account argument is not read; the request uses superclass state set at construction,
		// and this field must be set before the request is built.
		this.path = path;
		IdeResponse ideResponse = getListFileStructureIdeResponse();
		return getListOfFiles((String) ideResponse.getResult().get(RESPONSE_RESULT));
	}

	private List<String> getListOfFiles(String result){
		List<String> listOfFiles = new ArrayList<String>();
		Media media = (Media)XStreamUtil.fromXML(result, Media.class, Folder.class, File.class);
		// A null parse or a media with no folders gives an empty list, never null.
		if (media != null && media.getFolders() != null){
			listOfFiles.addAll(getListOfFiles("", media.getFolders()));
		}
		return listOfFiles;
	}
	
	/**
	 * Recurses depth first, prefixing each name with the parent path; folder SuiteScripts holding
	 * a.js and subfolder lib with b.js gives /SuiteScripts/a.js, then /SuiteScripts/lib/b.js.
	 */
	private List<String> getListOfFiles(String parentPath, List<Folder> folders){
		List<String> listOfFiles = new ArrayList<String>();
		for (Folder folder : folders) {
			List<File> files = folder.getFiles();
			if (files != null) {
				for (File file : files) {
					listOfFiles.add(new StringBuilder(String.valueOf(parentPath)).append("/").append(folder.getName()).append("/").append(file.getName()).toString());
				}
			}
			if (folder.getFolders() != null) {
				listOfFiles.addAll(getListOfFiles(new StringBuilder(String.valueOf(parentPath)).append("/").append(folder.getName()).toString(), folder.getFolders()));
			}
		}
		return listOfFiles;
	}
	
	private IdeResponse getListFileStructureIdeResponse() throws Exception {
		login();
		HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));
		Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
		requestParameters.put("action", new String[]{ACTION_VALUE});
		// A null or empty path leaves out the parameter, so only the action is sent.
		if (!StringUtils.isEmpty(path)) {
			requestParameters.put(PARAM_PATH, new String[]{path});
		}
		post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters), "UTF-8"));
		setRequestParameters(requestParameters);
		
		return requestAndGetIdeResponse(post);
	}
	
}
