/*
 * Downloads a certificate chain through the Operation phases. doBasicValidation checks the
 * mandatory arguments, and init fills the bean's request parameters and servlet path with no file
 * upload. doValidation checks the type and format against the allowed lists and makes the download
 * directory. execute posts to the test server or the production server and saves the answer under
 * the name the server gives. The first three phases share one Message, which gathers their errors;
 * execute returns the handler's own Message. init and doValidation upper-case cert_type and
 * cert_format, so these arguments must be set before they run.
 */
package com.oracle.ccss.operation;

import com.oracle.ccss.bean.Argument;
import com.oracle.ccss.bean.CodeSignBean;
import com.oracle.ccss.bean.ServerOperation;
import com.oracle.ccss.bean.Servers;
import com.oracle.ccss.bean.SubTask;
import com.oracle.ccss.handler.RequestHandler;
import com.oracle.ccss.msg.Message;
import com.oracle.ccss.utils.CodeSignProperties;
import com.oracle.ccss.utils.CodeSignUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.EnumMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Downloads the public certificate (chain) of a certificate type and format from the signing
 * server into the download location.
 */
public class DownloadCertificate extends Operation {

	/**
	 * Name of the saved file when the server names none.
	 */
	public static final String DEFAULT_CERTIFICATE_FILE = "cacertschain.pem";

	private final CodeSignBean codesignBean;
	private final EnumMap<Argument, String> argEnumMap;
	/**
	 * Shared by the first three phases: each sets the error code on it, adds a line and returns
	 * it.
	 */
	private final Message status;

	public DownloadCertificate(CodeSignBean codesignBean) {
		this.codesignBean = codesignBean;
		this.argEnumMap = codesignBean.getUserArgumentMap();
		this.status = new Message(0, "");
	}

	@Override
	public Message doBasicValidation() {
		// A non-null result names a missing mandatory argument; only that one argument is
		// reported.
		Argument missingArg = new CodeSignUtils().validateMandatoryParams(SubTask.download_certificate, argEnumMap);
		if (missingArg != null) {
			status.setStatus(CodeSignProperties.MANDATORY_PARAM_ERROR_CODE);
			status.appendMessage(missingArg + " is mandatory parameter for certificate download");
		}
		return status;
	}

	@Override
	public Message init() {
		// A null user or global_uid is later left out of the request, because RequestHandler skips
		// null values.
		codesignBean.getGeneralRequestParamMap().put("user", argEnumMap.get(Argument.user));
		codesignBean.getGeneralRequestParamMap().put("nis_user", argEnumMap.get(Argument.global_uid));
		codesignBean.getGeneralRequestParamMap().put("operation", ServerOperation.DOWNLOAD_CERTIFICATE.toString());
		// Upper-cased, matching the form that doValidation checks against the allowed lists.
		codesignBean.getGeneralRequestParamMap().put("cert_type", argEnumMap.get(Argument.cert_type).toUpperCase());
		codesignBean.getGeneralRequestParamMap().put("cert_format", argEnumMap.get(Argument.cert_format).toUpperCase());
		// No file part is sent; the request carries only the text parameters.
		codesignBean.setIsFileUpload(false);
		// Appended to the server URL in execute.
		codesignBean.setServletName("/DownloadCertificateServlet");
		return status;
	}

	@Override
	public Message doValidation() {
		String certType = argEnumMap.get(Argument.cert_type).toUpperCase();
		String certFormat = argEnumMap.get(Argument.cert_format).toUpperCase();
		if (!CodeSignProperties.VALID_CERTIFICATE_TYPE_LIST.contains(certType)) {
			status.setStatus(CodeSignProperties.SIGNING_PARAMETER_VALIDATION_ERROR_CODE);
			status.appendMessage(Argument.cert_type + " value " + certType + " is not supported, permissible values are :" + CodeSignProperties.VALID_CERTIFICATE_TYPE_LIST);
		} else if (!CodeSignProperties.VALID_CERTIFICATE_FORMAT_LIST.contains(certFormat)) {
			status.setStatus(CodeSignProperties.SIGNING_PARAMETER_VALIDATION_ERROR_CODE);
			status.appendMessage(Argument.cert_format + " value " + certFormat + " is not supported, permissible values are :" + CodeSignProperties.VALID_CERTIFICATE_FORMAT_LIST);
		} else {
			File location = new File(argEnumMap.get(Argument.download_key_loc));
			// An existing directory passes; otherwise mkdirs creates it with its parents, and a
			// path naming an existing file fails both tests.
			if (!location.isDirectory() && !location.mkdirs()) {
				status.setStatus(CodeSignProperties.SIGNED_LOCATION_ERROR_CODE);
				status.appendMessage("Error: The download location " + location + " is invalid");
			}
		}
		return status;
	}

	@Override
	public Message execute() {
		String testServerUrl = argEnumMap.get(Argument.test_server);
		// A blank test_server argument falls back to the URL of PHX_PROD_LINUX.
		String serverUrl = CodeSignUtils.isBlank(testServerUrl) ? Servers.PHX_PROD_LINUX.getServerUrl() : testServerUrl;
		final File location = new File(argEnumMap.get(Argument.download_key_loc));
		RequestHandler handler = new RequestHandler(serverUrl + codesignBean.getServletName(), codesignBean) {
			@Override
			protected Message handleResponse(HttpResponse response) throws IOException {
				// A file of the same name already in the location is replaced.
				File certificate = new File(location, getFileName(response));
				try (InputStream in = response.getEntity().getContent()) {
					Files.copy(in, certificate.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				return new Message(0, "INFO: The certificate is downloaded into " + certificate);
			}
		};
		return handler.handle();
	}

	/**
	 * The file name of the Content-Disposition header, or the default name.
	 */
	private static String getFileName(HttpResponse response) {
		Header disposition = response.getFirstHeader("Content-Disposition");
		if (disposition != null) {
			// For a header value such as attachment; filename="chain.pem", the parts are
			// attachment and filename="chain.pem", and removing the quotes gives chain.pem.
			for (String part : disposition.getValue().split(";")) {
				String item = part.trim();
				if (item.startsWith("filename=")) {
					// getName keeps only the last path element, so a name such as dir/chain.pem is
					// saved as chain.pem inside the download location.
					String name = new File(item.substring("filename=".length()).replace("\"", "")).getName();
					// An empty name moves on to the next part, and then to the default.
					if (!name.isEmpty()) {
						return name;
					}
				}
			}
		}
		return DEFAULT_CERTIFICATE_FILE;
	}
}
