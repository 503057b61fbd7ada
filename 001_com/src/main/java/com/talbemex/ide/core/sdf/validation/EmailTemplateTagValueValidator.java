/*
 * Adds a location rule on top of the inherited file reference check. The rule is applied only
 * after the inherited check accepts the reference. Breaking it adds an SDF0053 error but still
 * returns true.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * In customization projects, a file referenced by an email template must be
 * located in the email or marketing templates folder of the File Cabinet.
 */
public class EmailTemplateTagValueValidator extends SdfObjectTagValueValidator {

	public EmailTemplateTagValueValidator(File parentProject,
			String workspaceFolder, float engineVersion, File objectFile,
			SdfObjectParser objectParser, String accountSpecificValuesSeverity) {
		super(parentProject, workspaceFolder, engineVersion, objectFile,
				objectParser, accountSpecificValuesSeverity);
	}

	@Override
	protected boolean validateFileReference(int lineNo, String tagValue,
			String tagName, boolean allowWildcards,
			boolean customizationProject, String... validFileExtensions)
			throws ParserConfigurationException, SAXException, IOException {

		// If the inherited check rejects the reference, false is returned and no location error is
		// added.
		if (super.validateFileReference(lineNo, tagValue, tagName, allowWildcards,
				customizationProject, validFileExtensions)) {
			
			if (SuiteAppUtil.isCustomizationProject(getParentProject())
					&& !SdfCustomObjectUtil
							.isPathForEmailTemplates("/FileCabinet" + tagValue)) {
				getErrors()
						.add(new SdfObjectError(lineNo, SdfObjectErrorCode.SDF0053,
								Messages.msg_only_email_and_marketing_templates_can_be_references));
			}

			// True only means the reference itself is valid. A location violation appears only in
			// the error list.
			return true;
		}
		return false;
	}

}
