package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Requires a file at the root of the project folder that is well-formed XML with the expected root
 * element.
 */
abstract class SdfProjectFileRequirementValidator implements SdfProjectRequirementValidator {

	private final String fileName;
	private final String rootTag;

	protected SdfProjectFileRequirementValidator(String fileName, String rootTag) {
		this.fileName = fileName;
		this.rootTag = rootTag;
	}

	/** The message for a missing file; {0} is the project folder. */
	protected abstract String getMissingFileMessage();

	/** The message for a file that is not valid; {0} is the reason. */
	protected abstract String getInvalidFileMessage();

	@Override
	public List<String> validate(File projectFolder) {
		List<String> errorMessages = new ArrayList<>();
		File file = new File(projectFolder, fileName);
		// isFile is also false for a directory with this name. A missing file ends the check
		// before any parsing.
		if (!file.isFile()) {
			errorMessages.add(Messages.bind(getMissingFileMessage(), projectFolder.getAbsolutePath()));
			return errorMessages;
		}

		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			// External general entities and the external DTD are not loaded, and validation is
			// off, so no DTD is enforced.
			factory.setValidating(false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			DocumentBuilder builder = factory.newDocumentBuilder();
			// DefaultHandler ignores warnings and recoverable errors and rethrows fatal ones, so
			// malformed XML throws without console output.
			builder.setErrorHandler(new DefaultHandler());
			document = builder.parse(file);
		} catch (Exception e) {
			errorMessages.add(Messages.bind(getInvalidFileMessage(), e.getMessage()));
			return errorMessages;
		}

		// With namespace awareness off, the tag name keeps its prefix, so x:deploy does not match
		// deploy.
		String actualRootTag = document.getDocumentElement().getTagName();
		if (!rootTag.equals(actualRootTag)) {
			errorMessages.add(Messages.bind(getInvalidFileMessage(),
					Messages.bind(Messages.msg_sdf_project_file_root_element_invalid, new String[] { actualRootTag, rootTag })));
		}
		return errorMessages;
	}

}
