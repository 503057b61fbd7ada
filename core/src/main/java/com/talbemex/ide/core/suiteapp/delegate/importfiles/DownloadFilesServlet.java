/*
 * Imports file cabinet files through the IDE servlet. It logs in, posts an ImportFiles action with
 * an XML list of the wanted paths, and receives a zip holding the files plus a status.xml.
 * downloadFiles unzips it into a fresh temp folder, reads the per-file results, copies each loaded
 * file into the project's FileCabinet folder and logs each outcome. The temp folder and the
 * response stream are released in finally blocks.
 */
package com.talbemex.ide.core.suiteapp.delegate.importfiles;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.suiteapp.delegate.AbstractSuiteAppService;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.exception.SuiteAppServiceExceptionErrorCode;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class DownloadFilesServlet extends AbstractSuiteAppService implements FileDownloader {

    private static final String ACTION_VALUE = "ImportFiles";
    private static final String PARAM_FILES = "files";

    protected DownloadFilesServlet(IAccount account, ISecurityTokenManager securityTokenManager,
        SuiteAppServiceLogger serviceLogger) {
        super(account, securityTokenManager, serviceLogger);
    }

    @Override
    public void downloadFiles(IAccount account, java.io.File projectFolder, List<String> filePaths,
        boolean excludeProperties) throws Exception {

        // The request is sent before any local work; the outer finally closes the stream even if
        // unzipping or parsing fails.
        InputStream zipFileInputStream = getListFileStructureIdeResponse(filePaths, excludeProperties);

        try {

            // The millisecond timestamp gives each call its own folder unless two calls start in
            // the same millisecond.
            java.io.File tempFolder = new java.io.File(FileDeletionManager.getInstance().getTempDirectory(),
                "importfiles" + Calendar.getInstance().getTimeInMillis());

            try {

                FileUtil.unzip(zipFileInputStream, tempFolder);

                java.io.File statusFile = new java.io.File(tempFolder, "status.xml");

                try {

                    Status status = (Status) XStreamUtil.fromXML(FileUtils.readFileToString(statusFile), Status.class,
                        Result.class);

                    if (status.getResults() != null) {

                        for (Result result : status.getResults()) {

                            // The result path is appended without a separator, so it is expected
                            // to begin with one: /SuiteScripts/a.js becomes
                            // FileCabinet/SuiteScripts/a.js under both the temp folder and the
                            // project folder.
                            String fileCabinetRelativePath = "FileCabinet" + result.getPath();
                            java.io.File srcFile = new java.io.File(tempFolder, fileCabinetRelativePath);
                            java.io.File targetFile = new java.io.File(projectFolder, fileCabinetRelativePath);

                            if (result.isLoaded()) {

                                // Both files must resolve inside their FileCabinet folder; a path
                                // such as /../../x would land outside, so it is logged as an
                                // unexpected error and skipped.
                                if (!isWithinFolder(new java.io.File(tempFolder, "FileCabinet"), srcFile)
                                    || !isWithinFolder(new java.io.File(projectFolder, "FileCabinet"), targetFile)) {

                                    getServiceLogger().logError(
                                        Messages.bind(Messages.msg_file_import_failed, new String[] {
                                            result.getPath(), Messages.msg_import_files_unexpected_error }));

                                    continue;

                                }

                                // This condition holds exactly when the target already exists and
                                // is not writable; such files are logged as read-only and left
                                // untouched, while missing targets are created by the copy.
                                if (targetFile.exists() && (!targetFile.exists() || !targetFile.canWrite())) {

                                    getServiceLogger().logError(
                                        Messages.bind(Messages.msg_file_import_failed, new String[] {
                                            result.getPath(), Messages.msg_file_read_only }));

                                    continue;

                                }

                                getServiceLogger()
                                    .logInfo(Messages.bind(Messages.msg_file_imported, new String[] { result.getPath() }));
                                FileUtils.copyFile(srcFile, targetFile);

                            } else if (!result.isLoaded()) {

                                // Files the server did not load are only logged with the server's
                                // message, and nothing is copied for them.
                                getServiceLogger().logError(
                                    Messages.bind(Messages.msg_file_import_failed, new String[] { result.getPath(),
                                        result.getMessage() }));

                            }

                        }

                    }

                    FileUtils.deleteQuietly(statusFile);

                } catch (FileNotFoundException e) {
                    throw new SuiteAppServiceException(SuiteAppServiceExceptionErrorCode.SAS0021,
                        Messages.msg_import_files_unexpected_error);
                }

            } finally {
                // Removing the whole temp folder also discards extracted files that were skipped.
                FileUtils.deleteQuietly(tempFolder);
            }

        } finally {
            IOUtils.closeQuietly(zipFileInputStream);
        }

    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first.
     * Path.startsWith matches whole name elements, so a sibling folder named FileCabinetX does not
     * count as inside FileCabinet.
     */
    private static boolean isWithinFolder(java.io.File baseFolder, java.io.File file) throws IOException {
        return file.getCanonicalFile().toPath().startsWith(baseFolder.getCanonicalFile().toPath());
    }

    private InputStream getListFileStructureIdeResponse(List<String> filePaths, boolean excludeProperties)
        throws Exception {

        login();

        HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));
        String filesXml = getFilesXml(filePaths, excludeProperties);

        // A TreeMap keeps the parameters ordered by name. The files parameter is left out when the
        // generated XML is empty, so then only action is sent.
        Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
        requestParameters.put("action", new String[] { ACTION_VALUE });
        if (!StringUtils.isEmpty(filesXml)) {
            requestParameters.put(PARAM_FILES, new String[] { filesXml });
        }
        post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters), "UTF-8"));

        setRequestParameters(requestParameters);

        return requestAndGetResponseAsInputStream(post);

    }

    /**
     * Builds a media element holding a files element with one file entry per path, in the given
     * order, keeping duplicates. For example, paths /a.js and /b.js with excludeProperties false
     * yield two entries, each asking for content and attributes.
     */
    private String getFilesXml(List<String> filePaths, boolean excludeProperties) {

        Media media = new Media();
        Files files = new Files();
        media.setFiles(files);
        List<File> listOfFiles = new ArrayList<File>();
        files.setFiles(listOfFiles);

        File file;
        for (String filePath : filePaths) {

            file = new File();
            file.setPath(filePath);
            file.setAttributes(!excludeProperties);
            file.setContent(true);

            listOfFiles.add(file);

        }

        return XStreamUtil.toXML(media, Media.class, Files.class, File.class);

    }

}
