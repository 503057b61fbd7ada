package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.webservices.documents.filecabinet_2017_1.types.FileAttachFrom;
import com.talbemex.webservices.platform.core_2017_1.Record;
import com.talbemex.webservices.platform.core_2017_1.RecordRef;

import java.util.ArrayList;
import java.util.List;

public class UploadWebService extends CommonFileWebService
{

    public UploadWebService(WebServiceContext context) throws Exception
    {
        super(context);
    }

    /**
     * Uploads multiple files, either adding new files or updating existing ones.
     *
     * @param filesToUpload
     *            list of file entries to upload
     * @param mode
     *            determines whether file is added ({@link Mode#ADD_LIST}) or updated ({@link Mode#UPDATE_LIST})
     * @return object holding errors and messages that describe the errors
     * @throws Exception
     */
    public ErrorList uploadList(List<FileEntry> filesToUpload, Mode mode) throws Exception
    {
        assert filesToUpload != null;
        assert filesToUpload.size() > 0;

        int len = filesToUpload.size();
        List<com.talbemex.webservices.documents.filecabinet_2017_1.File> files = new ArrayList<com.talbemex.webservices.documents.filecabinet_2017_1.File>(
                len);

        // Conversion errors are collected here, and the service response for the files sent is
        // added to the same list afterwards.
        ErrorList errors = new ErrorList();
        List<FileEntry> convertedEntries = new ArrayList<FileEntry>(len);
        for (int i = 0; i < len; i++) {

            FileEntry fileEntry = filesToUpload.get(i);

            try {
                assert fileEntry.getName() != null;
                assert fileEntry.getRelativeName() != null;

                // An internal id means the record is updated in place. Without one, a new record
                // needs a parent folder id and a name.
                boolean existing = fileEntry.getInternalId() != null;

                com.talbemex.webservices.documents.filecabinet_2017_1.File f = new com.talbemex.webservices.documents.filecabinet_2017_1.File();

                if (existing) {
                    f.setInternalId(String.valueOf(fileEntry.getInternalId()));
                }
                else {
                    assert fileEntry.getParentInternalId() != null;
                    RecordRef folder = new RecordRef();
                    folder.setInternalId(String.valueOf(fileEntry.getParentInternalId()));
                    f.setFolder(folder);
                    f.setName(fileEntry.getName());
                }

                f.setContent(fileEntry.getContent());

                // For updates, attributes are copied only when the entry asks for attribute sync,
                // so existing settings in the File Cabinet are otherwise kept.
                if (!existing || (existing && fileEntry.isSyncAttributes())) {
                    fileEntry.copyAttributesTo(f);
                }

                f.setAttachFrom(FileAttachFrom._computer);
                files.add(f);
                convertedEntries.add(fileEntry);
            }
            catch (Exception e) {
                if (errors != null) {
                    errors.add(fileEntry.getRelativeName(), e.getMessage());
                }
            }
        }

        // when mode parameter is add, call addList, otherwise call updateList
        errors.add(convertedEntries,
            mode == Mode.ADD_LIST ? context.getPort().addList(files.toArray(new Record[0])) : context.getPort()
                    .updateList(files.toArray(new Record[0])));
        return errors;
    }
}
