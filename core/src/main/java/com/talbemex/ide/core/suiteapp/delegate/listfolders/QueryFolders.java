/*
 * Flattens a parsed folder tree into cabinet folder paths, depth first. It plugs into
 * QueryResources, which fetches and parses the listing and then sorts these paths.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfolders;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.ide.core.suiteapp.delegate.listfiles.Folder;
import com.talbemex.ide.core.suiteapp.delegate.listfiles.QueryResources;

import java.util.ArrayList;
import java.util.List;

public class QueryFolders extends QueryResources {

    public QueryFolders(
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
            accountCredentialsRepository,
            xStreamService);
    }

    @Override
    protected List<String> getListOfResources(String parentPath, List<Folder> folders) {
        List<String> listOfFolders = new ArrayList<>();
        for (Folder folder : folders) {
            // Each folder is listed before its subfolders. For example, "SuiteScripts" with child
            // "lib" under parent "" yields "/SuiteScripts" then "/SuiteScripts/lib". The folders
            // list must be non-null, while a null subfolder list is skipped.
            listOfFolders.add(parentPath + "/" + folder.getName());
            if (folder.getFolders() != null) {
                listOfFolders.addAll(
                    getListOfResources(parentPath + "/" + folder.getName(), folder.getFolders()));
            }
        }
        return listOfFolders;
    }
}
