package com.oracle.ccss.handler;

import com.oracle.ccss.bean.CodeSignBean;
import com.oracle.ccss.msg.Message;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Asks the server for the latest version of an artifact; the answer is the version text.
 */
public class LatestVersionHandler extends RequestHandler {

	public LatestVersionHandler(String url, CodeSignBean codesignBean) {
		super(url, codesignBean);
	}

	@Override
	protected Message handleResponse(HttpResponse response) throws IOException {
		// A 200 answer without a body gives an empty version with status 0. Surrounding
		// whitespace, such as a trailing newline, is trimmed.
		String version = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
		return new Message(0, version.trim());
	}
}
