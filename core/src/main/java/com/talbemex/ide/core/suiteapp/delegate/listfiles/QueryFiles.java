/*
 * Flattens a parsed folder tree into cabinet file paths. Each file becomes
 * parentPath/folderName/fileName, and subfolders are walked recursively with that folder's path as
 * the new parent. QueryResources supplies the parsed top-level folders with an empty parent path
 * and sorts what comes back.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfiles;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.XStreamService;

import java.util.ArrayList;
import java.util.List;

public class QueryFiles extends QueryResources {

    public QueryFiles(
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

    /**
     * The folders list itself must be non-null, while a null file list or subfolder list is
     * skipped. For example, folder "SuiteScripts" under parent "" holding "a.js" and subfolder
     * "lib" with "b.js" yields "/SuiteScripts/a.js" then "/SuiteScripts/lib/b.js". A folder's own
     * files come before those of its subfolders, but the caller re-sorts anyway.
     */
    @Override
    protected List<String> getListOfResources(String parentPath, List<Folder> folders) {
        List<String> listOfFiles = new ArrayList<>();
        for (Folder folder : folders) {
            List<File> files = folder.getFiles();
            if (files != null) {
                for (File file : files) {
                    listOfFiles.add(parentPath + "/" + folder.getName() + "/" + file.getName());
                }
            }
            if (folder.getFolders() != null) {
                listOfFiles.addAll(
                    getListOfResources(parentPath + "/" + folder.getName(), folder.getFolders()));
            }
        }
        return listOfFiles;
    }
}
