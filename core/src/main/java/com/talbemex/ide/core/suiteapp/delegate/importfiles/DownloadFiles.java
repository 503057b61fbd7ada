/*
 * Imports File Cabinet files from an account into a local project. It posts an ImportFiles request
 * carrying an XML list of wanted paths, unzips the returned archive into a temp folder, reads
 * status.xml for per-file outcomes, and copies each loaded file into the project at the same
 * relative path. Files whose paths resolve outside the temp or project folder, or whose existing
 * target is read-only, are logged and skipped. The temp folder and the response stream are
 * released in finally blocks whether or not the import succeeds.
 */
package com.talbemex.ide.core.suiteapp.delegate.importfiles;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.AbstractSuiteCloudService;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.exception.SuiteCloudServiceErrorCode;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class DownloadFiles extends AbstractSuiteCloudService {

    /**
     * Value of the action form parameter that selects the file import on the server endpoint.
     */
    private final static String ACTION_VALUE = "ImportFiles";
    private final static String PARAM_FILES = "files";

    /**
     * Parses status.xml from the downloaded archive into Status and Result objects.
     */
    private XStreamService xStreamService;

    public DownloadFiles(AccountCredentialsService accountCredentialsService, AccountVerificationService accountVerificationService, OAuth2Service oAuth2Service, IntrospectService introspectService, AccountCredentialsRepository accountCredentialsRepository, XStreamService xStreamService) {
        super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService, accountCredentialsRepository);

        this.xStreamService = xStreamService;
    }

    /**
     * Returns the parsed Status even when some files were skipped, since skips are reported only
     * through the logger; results not marked loaded are never copied.
     */
    public OperationResult<Status> downloadFiles(String authId, java.io.File projectFolder, List<String> filePaths, boolean excludeProperties) throws Exception {
        InputStream zipFileInputStream = getListFileStructureIdeResponse(authId, filePaths, excludeProperties);
        try {
            // The millisecond timestamp gives each call its own folder name, such as importfiles
            // followed by the current time in ms.
            java.io.File tempFolder = new java.io.File(FileDeletionManager.getInstance().getTempDirectory(), "importfiles" + Calendar.getInstance().getTimeInMillis());
            try {
                FileUtil.unzip(zipFileInputStream, tempFolder);
                java.io.File statusFile = new java.io.File(tempFolder, "status.xml");
                try {
                    Status status = (Status) xStreamService.fromXML(FileUtils.readFileToString(statusFile, StandardCharsets.UTF_8.toString()),
                            Status.class, Result.class);
                    // With no result elements this is null; nothing is copied and success is still
                    // returned.
                    if (status.getResults() != null) {
                        for (Result result : status.getResults()) {
                            String fileCabinetRelativePath = "FileCabinet" + result.getPath();
                            final java.io.File srcFile = new java.io.File(tempFolder, fileCabinetRelativePath);
                            java.io.File targetFile = new java.io.File(projectFolder, fileCabinetRelativePath);
                            if (result.isLoaded()) {
                                // Rejects results whose path, once .. segments and links are
                                // resolved, leaves either folder, so a result cannot write outside
                                // the project.
                                if (!isWithin(tempFolder, srcFile) || !isWithin(projectFolder, targetFile)) {
                                    String message = Messages.bind(Messages.msg_file_import_failed,
                                            new String[]{result.getPath(), Messages.msg_import_files_unexpected_error});
                                    getSuiteCloudServiceLogger().logError(message);
                                    continue;
                                }
                                // A missing target passes and is created by the copy; only an
                                // existing target that cannot be written is skipped.
                                if (targetFile.exists() && (!targetFile.exists() || !targetFile.canWrite())) {
                                    String message = Messages.bind(Messages.msg_file_import_failed,
                                            new String[]{result.getPath(), Messages.msg_file_read_only});
                                    getSuiteCloudServiceLogger().logError(message);
                                    continue;
                                }
                                // Creates missing parent folders and overwrites an existing
                                // writable target.
                                FileUtils.copyFile(srcFile, targetFile);
                            }
                        }
                    }
                    return OperationResult.success(status);
                } catch (FileNotFoundException fnfe) {
                    throw new SuiteCloudServiceException(SuiteCloudServiceErrorCode.SAS0021,
                            Messages.msg_import_files_unexpected_error);
                } finally {
                    FileUtils.deleteQuietly(statusFile);
                }
            } finally {
                FileUtils.deleteQuietly(tempFolder);
            }
        } finally {
            // The stream is opened before the try, so it is closed even if unzipping, parsing or
            // copying fails.
            IOUtils.closeQuietly(zipFileInputStream);
        }
    }

    /**
     * Compares canonical paths by name elements, so /tmp/a2 is not within /tmp/a; canonicalisation
     * errors propagate as IOException.
     */
    private static boolean isWithin(java.io.File baseFolder, java.io.File file) throws IOException {
        return file.getCanonicalFile().toPath().startsWith(baseFolder.getCanonicalFile().toPath());
    }

    /**
     * Runs initialize for authId before reading the account credentials used for the host, then
     * posts a form to /app/ide/ide.nl and returns the raw response stream, which the caller must
     * close.
     */
    private InputStream getListFileStructureIdeResponse(String authId, List<String> filePaths, boolean excludeProperties) throws Exception {
        initialize(authId);
        HttpPost post = new HttpPost(
                ProtocolPortSetting.getURLWithPort(getAccountCredentials().hostInfo().hostName(), "/app/ide/ide.nl")
        );

        httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.IMPORTFILES.getName(), getExecutionEnvironmentContext().toUserAgentString());

        String filesXml = getFilesXml(filePaths, excludeProperties);
        // TreeMap keeps parameters sorted by name, so action precedes files in the encoded body.
        Map<String, String[]> requestParameters = new TreeMap<>();
        requestParameters.put("action", new String[]{ACTION_VALUE});
        // The files parameter is sent only when serialisation produced non-empty text.
        if (!StringUtils.isEmpty(filesXml)) {
            requestParameters.put(PARAM_FILES, new String[]{filesXml});
        }

        post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters), StandardCharsets.UTF_8.toString()));

        return requestAndGetResponseAsInputStream(post);
    }

    /**
     * Builds a Media holding Files holding one File per requested path in input order, each asking
     * for content and, unless excludeProperties is set, attributes; an empty list gives an empty
     * Files list.
     */
    private String getFilesXml(List<String> filePaths, boolean excludeProperties) {
        Media media = new Media();
        Files files = new Files();
        media.setFiles(files);
        List<File> listOfFiles = new ArrayList<>();
        files.setFiles(listOfFiles);
        for (String filePath : filePaths) {
            File file = new File();
            file.setPath(filePath);
            file.setAttributes(!excludeProperties);
            file.setContent(true);
            listOfFiles.add(file);
        }
        return XStreamUtil.toXML(media, Media.class, Files.class, File.class);
    }
}
