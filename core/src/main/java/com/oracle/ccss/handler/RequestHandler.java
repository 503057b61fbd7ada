/*
 * Sends one multipart POST built from a CodeSignBean and turns the outcome into a Message. handle
 * sets the timeouts and the entity, runs the request on a new client, and gives a 200 response to
 * the subclass's handleResponse. Any other status becomes a Message with that status, and an
 * IOException becomes CONNECTION_ERROR. The bean's maps are only read here, so they must be filled
 * before handle is called.
 */
package com.oracle.ccss.handler;

import com.oracle.ccss.bean.Argument;
import com.oracle.ccss.bean.CodeSignBean;
import com.oracle.ccss.msg.Message;
import com.oracle.ccss.utils.CodeSignProperties;
import com.oracle.ccss.utils.CodeSignUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Sends one request to a signing server: a multipart POST of the bean's general and sign method
 * parameters, the file to sign when it is uploaded, and any additional files. A status other than
 * 200 becomes an error Message with the server's answer; a 200 answer is read by the subclass.
 */
public abstract class RequestHandler {

	/**
	 * Status used when the exchange fails with an IOException; being negative, it cannot be
	 * mistaken for an HTTP status code.
	 */
	protected static final int CONNECTION_ERROR = -2;

	protected final String url;
	protected final CodeSignBean codesignBean;

	public RequestHandler(String url, CodeSignBean codesignBean) {
		this.url = url;
		this.codesignBean = codesignBean;
	}

	public Message handle() {
		HttpPost post = new HttpPost(url);
		post.setConfig(getRequestConfig());
		post.setEntity(buildEntity());
		// The client is closed when this block ends, so handleResponse must finish reading the
		// entity before it returns; useSystemProperties makes the client follow JVM settings such
		// as proxy properties.
		try (CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties().build()) {
			HttpResponse response = client.execute(post);
			int code = response.getStatusLine().getStatusCode();
			// Only 200 counts as success here; other 2xx codes such as 204 are returned as errors.
			if (code != 200) {
				HttpEntity entity = response.getEntity();
				String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
				// With an empty body, the reason phrase stands in for the text: a 404 with no body
				// gives status 404 and a phrase such as "Not Found".
				return new Message(code, CodeSignUtils.isBlank(body) ? response.getStatusLine().getReasonPhrase() : body.trim());
			}
			// An IOException thrown while the subclass reads the answer is also caught below.
			return handleResponse(response);
		} catch (IOException ex) {
			// Connect and socket timeouts are IOExceptions, so they end here too.
			return new Message(CONNECTION_ERROR, "Error while communicating with signing server " + url + ": " + ex);
		}
	}

	/**
	 * Reads the answer of a successful request.
	 */
	protected abstract Message handleResponse(HttpResponse response) throws IOException;

	protected HttpEntity buildEntity() {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		addParameters(builder, codesignBean.getGeneralRequestParamMap(), text);
		addParameters(builder, codesignBean.getSigningMethodSpecificParamMap(), text);
		// The file part is named "file" and carries the bean's file name as filename, which may
		// differ from the last element of the path.
		if (codesignBean.isFileUpload() && codesignBean.getFileToSign() != null) {
			builder.addBinaryBody("file", new File(codesignBean.getFileToSign()), ContentType.APPLICATION_OCTET_STREAM,
					codesignBean.getFileName());
		}
		// Each entry's key is the part name and its value is a path; the filename sent is the last
		// element of that path.
		if (codesignBean.getFileuploadRequestParamMap() != null) {
			for (Map.Entry<String, String> upload : codesignBean.getFileuploadRequestParamMap().entrySet()) {
				File file = new File(upload.getValue());
				builder.addBinaryBody(upload.getKey(), file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
			}
		}
		return builder.build();
	}

	private static void addParameters(MultipartEntityBuilder builder, Map<String, String> parameters, ContentType type) {
		if (parameters == null) {
			return;
		}
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			// A parameter with a null value is left out of the request rather than sent empty.
			if (parameter.getValue() != null) {
				builder.addTextBody(parameter.getKey(), parameter.getValue(), type);
			}
		}
	}

	/**
	 * The server timeout bounds the connection, the job timeout the wait for the answer; both are
	 * in minutes.
	 */
	private RequestConfig getRequestConfig() {
		int serverTimeout = toMinutes(codesignBean.getUserArgumentMap().get(Argument.server_timeout), CodeSignProperties.SERVER_TIMEOUT_DEFAULT);
		int jobTimeout = toMinutes(codesignBean.getUserArgumentMap().get(Argument.job_timeout), CodeSignProperties.JOB_TIMEOUT_DEFAULT);
		// Minutes are turned into milliseconds: 5 gives 300000 ms; a 0 gives 0, which HttpClient
		// treats as no timeout.
		return RequestConfig.custom()
				.setConnectTimeout(serverTimeout * 60000)
				.setSocketTimeout(jobTimeout * 60000)
				.build();
	}

	/**
	 * Blank or non-numeric input gives the default, so " 10 " gives 10 and "ten" gives the
	 * default; negative numbers pass through unchanged.
	 */
	private static int toMinutes(String value, int defaultValue) {
		try {
			return CodeSignUtils.isBlank(value) ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}
}
