/*
 * Logs in and posts an ImportFiles action, with an XML list of the requested File Cabinet paths,
 * to the IDE servlet, then reads the reply as a zip stream. The zip is unpacked into a timestamped
 * temp folder, and its status.xml says which files were loaded. Each loaded file is copied from
 * the temp FileCabinet into the project's FileCabinet. Nested finally blocks delete the status
 * file, then the temp folder, then close the stream, however the work ends.
 */
package com.talbemex.ide.core.suiteapp.delegate.importfiles;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.AbstractSuiteCloudService;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.exception.SuiteCloudServiceExceptionErrorCode;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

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

/**
 * Downloads files from the account's File Cabinet through the IDE servlet.
 */
@SuppressWarnings("unchecked")
public class DownloadFilesServlet extends AbstractSuiteCloudService implements DownloadFiles {

	private static final String ACTION_VALUE = "ImportFiles";
	private static final String PARAM_FILES = "files";

	public DownloadFilesServlet(IAccount account, ISecurityTokenManager securityTokenManager,
			SuiteCloudServiceLogger serviceLogger, ExecutionEnvironmentContext executionEnvironmentContext) {
		super(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.suiteapp.delegate.importfiles.DownloadFiles#downloadFiles(
	 * com.talbemex.ide.core.account.IAccount, java.io.File, java.util.List<java.lang.String>, boolean)
	 */
	@Override
	public OperationResult<Status> downloadFiles(IAccount account, java.io.File projectFolder, List<String> filePaths,
			boolean excludeProperties) throws Exception {

		// The stream is opened before the try, so a failed request leaves nothing to close or
		// delete.
		InputStream zipFileInputStream = getListFileStructureIdeResponse(filePaths, excludeProperties);

		try {
			// The millisecond timestamp keeps this temp folder apart from earlier imports in the
			// same temp directory.
			java.io.File tempFolder = new java.io.File(FileDeletionManager.getInstance().getTempDirectory(),
					"importfiles" + Calendar.getInstance().getTimeInMillis());
			try {
				FileUtil.unzip(zipFileInputStream, tempFolder);

				java.io.File statusFile = new java.io.File(tempFolder, "status.xml");

				try {
					Status status = XStreamUtil.fromXML(FileUtils
							.readFileToString(statusFile, StandardCharsets.UTF_8.toString()), Status.class,
							Result.class);

					if (status.getResults() != null) {
						for (Result fileResult : status.getResults()) {
							// The result path is appended with no separator, so it has to start
							// with one: "/SuiteScripts/a.js" gives
							// "FileCabinet/SuiteScripts/a.js".
							String fileCabinetRelativePath = "FileCabinet" + fileResult.getPath();
							java.io.File srcFile = new java.io.File(tempFolder, fileCabinetRelativePath);
							java.io.File targetFile = new java.io.File(projectFolder, fileCabinetRelativePath);
							// Canonical paths resolve ".." and links, so a result path such as
							// "/../x" lands outside FileCabinet and stops the whole import with
							// SAS0021. Files copied before that point stay in place.
							if (!isInsideFolder(new java.io.File(tempFolder, "FileCabinet"), srcFile)
									|| !isInsideFolder(new java.io.File(projectFolder, "FileCabinet"), targetFile)) {
								throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0021,
										Messages.msg_import_files_unexpected_error);
							}
							// Results not marked loaded are skipped without a log entry.
							if (fileResult.isLoaded()) {
								// This works out to "missing or writable": an existing read-only
								// target is logged and skipped, and the loop goes on with the next
								// result.
								if (!targetFile.exists() || (targetFile.exists() && targetFile.canWrite())) {
									FileUtils.copyFile(srcFile, targetFile);
								} else {
									getServiceLogger().logError(Messages.bind(Messages.msg_file_import_failed,
											new String[] { fileResult.getPath(), Messages.msg_file_read_only }));
								}
							}
						}
					}

					// SUCCESS is returned even when some files were skipped, so callers have to
					// read the per-file results in the status.
					return new OperationResult<>(OperationResult.Status.SUCCESS, status);
				} catch (FileNotFoundException fnfe) {
					// Only a missing status.xml is mapped to SAS0021 here; other read or parse
					// errors propagate unchanged.
					throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0021,
							Messages.msg_import_files_unexpected_error);
				} finally {
					FileUtils.deleteQuietly(statusFile);
				}
			} finally {
				// This removes everything that was unzipped, including files never copied.
				FileUtils.deleteQuietly(tempFolder);
			}
		} finally {
			IOUtils.closeQuietly(zipFileInputStream);
		}
	}

	/**
	 * Path.startsWith compares whole name elements, so "FileCabinetX/a" does not count as inside
	 * "FileCabinet". Because the canonical form is used, a target that does not exist yet can
	 * still be checked.
	 */
	private static boolean isInsideFolder(java.io.File folder, java.io.File file) throws IOException {
		return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
	}

	private InputStream getListFileStructureIdeResponse(List<String> filePaths, boolean excludeProperties)
			throws Exception {
		// The login runs before the request is built and sent.
		login();

		HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));
		httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.IMPORTFILES.getName(),
				getExecutionEnvironmentContext().toUserAgentString());

		String filesXml = getFilesXml(filePaths, excludeProperties);

		// A TreeMap keeps the parameters ordered by name in the encoded form body.
		Map<String, String[]> requestParameters = new TreeMap<>();
		requestParameters.put("action", new String[] { ACTION_VALUE });

		// When the XML is empty, only the action parameter is sent.
		if (!StringUtils.isEmpty(filesXml)) {
			requestParameters.put(PARAM_FILES, new String[] { filesXml });
		}

		post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters),
				StandardCharsets.UTF_8.toString()));

		setRequestParameters(requestParameters);

		return requestAndGetResponseAsInputStream(post);
	}

	/**
	 * Serialises Media, then Files, then one File entry per path, in the order given; an empty
	 * path list gives a Media holding an empty file list.
	 */
	private String getFilesXml(List<String> filePaths, boolean excludeProperties) {
		Media media = new Media();
		Files files = new Files();
		media.setFiles(files);
		// File here is this package's request model class, which is why java.io.File is written
		// out in full elsewhere.
		List<File> listOfFiles = new ArrayList<>();
		files.setFiles(listOfFiles);
		for (String filePath : filePaths) {
			File file = new File();
			file.setPath(filePath);
			// Attributes are asked for unless properties are excluded; file content is always
			// asked for.
			file.setAttributes(!excludeProperties);
			file.setContent(true);
			listOfFiles.add(file);
		}

		return XStreamUtil.toXML(media, Media.class, Files.class, File.class);
	}

}
