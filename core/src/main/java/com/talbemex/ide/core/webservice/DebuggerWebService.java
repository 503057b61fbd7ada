/*
 * Maps the project's file cabinet files to debugger entries. getFileEntries looks up the project
 * folder unless verifyAccess already has, then lists the folder's files. It marks each cabinet
 * file whose filename matches an IDE file as having breakpoints and copies that file's internal id
 * onto the IDE file. Every IDE file still without an id is reported to the ErrorList given at
 * construction.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IVerifyAction;
import com.talbemex.ide.core.webservice.data.DebuggerFileEntry;
import com.talbemex.ide.core.webservice.data.DownloadFileEntry;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DebuggerWebService extends CommonFileWebService implements IVerifyAction {
    protected FolderEntry projectFolder;
    protected String sourceFileCabinetProjectFolder;
    protected String localProjectFolder;
    protected int workspacePathLength;
    protected boolean verified;
    protected ErrorList errors;

    public DebuggerWebService(WebServiceContext context, String sourceFileCabinetProjectFolder, ErrorList errors)
            throws Exception {
        super(context);

        this.sourceFileCabinetProjectFolder = sourceFileCabinetProjectFolder;
        this.errors = errors;
    }

    protected void fetchProjectFolder() throws Exception {
        projectFolder = getFolderEntry(sourceFileCabinetProjectFolder);
        if (projectFolder == null) {
            throw new Exception(MessageFormat.format(Messages.msg_generic_does_not_exists_in_file_cabinet,
                    sourceFileCabinetProjectFolder));
        }
    }

    protected List<FileEntry> getExistingFiles(FolderEntry projectFolderEntry) throws Exception {
        return listFiles(new FolderEntry[] { projectFolderEntry }, true);
    }

    @Override
    public void verifyAccess() throws Exception {
        fetchProjectFolder();
        verified = true;
    }

    /**
     * Every cabinet file appears in the result, matched or not, and only the first IDE file with
     * the same filename is linked. An IDE file counts as missing only if its internal id is still
     * null afterwards, so ids must be unset on entry.
     */
    public List<DebuggerFileEntry> getFileEntries(List<DownloadFileEntry> ideFiles) throws Exception {
        List<DebuggerFileEntry> list = new ArrayList<DebuggerFileEntry>();

        if (!verified) {
            fetchProjectFolder();
        }

        List<FileEntry> existingFiles = getExistingFiles(projectFolder);

        for (FileEntry fcFile : existingFiles) {
            DebuggerFileEntry dfe = new DebuggerFileEntry(fcFile);

            for (DownloadFileEntry ideFile : ideFiles) {
                if (fcFile.getFilename().equals(ideFile.getFilename())) {
                    dfe.setHasBreakpoints(true);
                    ideFile.setInternalId(dfe.getInternalId());
                    break;
                }
            }

            list.add(dfe);
        }

        for (DownloadFileEntry fe : ideFiles) {
            if (fe.getInternalId() == null) {
                errors.add(fe.getRelativeName(), Messages.msg_files_do_not_exist_in_file_cabinet);
            }
        }

        return list;
    }

    public ErrorList getErrors() {
        return errors;
    }
}
