package com.oracle.ccss.handler;

import com.oracle.ccss.bean.CodeSignBean;
import com.oracle.ccss.msg.Message;
import com.oracle.ccss.utils.CodeSignUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Sends a sign request. The answer is the signed file, saved under its name in the signed
 * location; without a signed location or file name (a hash signature) the answer is the message.
 */
public class LocalCodeSignHandler extends RequestHandler {

	public LocalCodeSignHandler(String url, CodeSignBean codesignBean) {
		super(url, codesignBean);
	}

	@Override
	protected Message handleResponse(HttpResponse response) throws IOException {
		if (response.getEntity() == null) {
			return new Message(0, "");
		}
		// A blank signed location or file name means the body is text, such as a hash signature,
		// and it is returned as the message.
		if (CodeSignUtils.isBlank(codesignBean.getSignedLocation()) || CodeSignUtils.isBlank(codesignBean.getFileName())) {
			return new Message(0, EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8).trim());
		}
		File signedFile = new File(codesignBean.getSignedLocation(), codesignBean.getFileName());
		try (InputStream in = response.getEntity().getContent()) {
			// An existing file of the same name is overwritten.
			Files.copy(in, signedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Only zip answers are checked for errors.txt. Status 1 then reports a partly signed
		// batch, and the zip stays saved.
		if (signedFile.getName().toLowerCase().endsWith(".zip") && CodeSignUtils.isErrorFileExist(signedFile.getPath())) {
			return new Message(1, "The signed batch " + signedFile + " holds errors.txt with the files that could not be signed");
		}
		return new Message(0, "");
	}
}
