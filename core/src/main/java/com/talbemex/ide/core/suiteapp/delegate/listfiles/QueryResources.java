/*
 * Lists resources under an account's file cabinet. getListOfResources(authId, path) posts a
 * ListFileStructure action to the IDE endpoint and parses the XML "result" into Media, Folder and
 * File objects through XStreamService. It then hands the top folders to a subclass's recursive
 * getListOfResources with an empty parent, so every entry starts with "/". The subclass decides
 * whether files or folders are listed; this class does the request, the parsing, error handling
 * and sorting.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfiles;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.ide.core.suiteapp.delegate.AbstractSuiteCloudService;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.InvalidLoginException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public abstract class QueryResources extends AbstractSuiteCloudService {

    private static final String ACTION_VALUE = "ListFileStructure";
    private static final String PARAM_PATH = "path";
    private static final String RESPONSE_RESULT = "result";
    /**
     * Kept here rather than passed up, because only this class parses the listing; the other five
     * services go to the superclass.
     */
    private XStreamService xStreamService;

    protected QueryResources(
        AccountCredentialsService accountCredentialsService,
        AccountVerificationService accountVerificationService,
        OAuth2Service oAuth2Service,
        IntrospectService introspectService,
        AccountCredentialsRepository accountCredentialsRepository,
        XStreamService xStreamService) {
        super(
            accountCredentialsService,
            accountVerificationService,
            oAuth2Service,
            introspectService,
            accountCredentialsRepository);
        this.xStreamService = xStreamService;
    }

    public List<String> getListOfResources(String authId, String fileCabinetPath)
        throws Exception {
        List<String> listOfResources = new ArrayList<>();
        try {
            IdeResponse ideResponse = getListFileStructureIdeResponse(authId, fileCabinetPath);
            // The "result" entry must be an XML string; a cast or parse failure lands in the catch
            // below like any other error.
            Media media =
                (Media) xStreamService.fromXML(
                    (String) ideResponse.getResult().get(RESPONSE_RESULT),
                    Media.class,
                    Folder.class,
                    File.class);
            // A null parse result leaves the list empty instead of failing.
            if (media != null) {
                // Results are added in one addAll, so a failure anywhere before it returns an
                // empty list rather than a partial one.
                listOfResources.addAll(getListOfResources("", media.getFolders()));
            }
        } catch (Exception e) {
            // Only a login failure reaches the caller. Every other exception is written to the
            // debug log, and the method returns the list as it stands.
            if (e instanceof InvalidLoginException) {
                throw e;
            }
            Log.debug(ExceptionUtils.getStackTrace(e));
        }
        // Natural String order sorts uppercase before lowercase, so "/B" comes before "/a" and
        // "/a" before "/a/b".
        Collections.sort(listOfResources);
        return listOfResources;
    }

    /**
     * Receives a non-null folder list and the path of their parent, and returns full paths built
     * from parentPath + "/" + name.
     */
    protected abstract List<String> getListOfResources(String parentPath, List<Folder> folders);

    private IdeResponse getListFileStructureIdeResponse(String authId, String fileCabinetPath)
        throws Exception {
        // Runs before the credentials and execution context are read for the host name and headers
        // below.
        initialize(authId);

        HttpPost post =
            new HttpPost(
                ProtocolPortSetting.getURLWithPort(
                    getAccountCredentials().hostInfo().hostName(), "/app/ide/ide.nl"));
        httpRequestEnricher.setExecutionHeadersHttp(
            post,
            SdfCommands.LISTFILES.getName(),
            getExecutionEnvironmentContext().toUserAgentString());
        // A TreeMap keeps the parameters ordered by key, so "action" always precedes "path" in the
        // form body.
        Map<String, String[]> requestParameters = new TreeMap<>();
        requestParameters.put(
            "action", new String[] {ACTION_VALUE});
        // A null or empty path sends no "path" parameter at all.
        if (!StringUtils.isEmpty(fileCabinetPath)) {
            requestParameters.put(PARAM_PATH, new String[] {fileCabinetPath});
        }
        post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters), "UTF-8"));
        IdeResponse ideResponse = requestAndGetIdeResponse(post);

        return ideResponse;
    }
}
