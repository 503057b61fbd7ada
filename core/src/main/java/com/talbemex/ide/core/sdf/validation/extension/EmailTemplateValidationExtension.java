/*
 * Checks an email template object for conflicts between its usesmedia flag, its mediaitem
 * selection and the template file stored beside the object file. validate returns true at once
 * when the root is not an email template. Otherwise it runs validateMediaItem and then
 * validateUsesMedia, both appending to the shared error list. The result: usesmedia F with a media
 * item gives an SDF0054 warning; F with a missing or empty template file gives an SDF0046 error; T
 * with an existing template file gives an SDF0055 warning showing the file's project-relative
 * path.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Validates the email template object
 *
 */
public class EmailTemplateValidationExtension extends SdfValidationExtension {

	/**
	 * Project root, used only to turn the template file path into a project-relative path for the
	 * SDF0055 message.
	 */
	private final File project;

	public EmailTemplateValidationExtension(File project, SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors);
		this.project = project;
	}

	@Override
	public boolean validate() {
		SdfObjectParser objParser = getObjectParser();
		if (!SdfCustomObjectUtil.isEmailTemplate(objParser.getTagInfo().getTagNameTree())) {
			return true;
		}

		BaseTagInfo emailTemplateTagInfo = objParser.getTagInfo();
		validateMediaItem(emailTemplateTagInfo);
		validateUsesMedia(emailTemplateTagInfo);

		// Returns false whether or not either check added an entry, so findings must be read from
		// the error list.
		return false;
	}

	/**
	 * <p>
	 * If a media item is selected while usesmedia is F, report a warning that the selection is ignored
	 * </p>
	 * 
	 * @param emailTemplateTagInfo
	 *            - email template object tag info
	 */
	private void validateMediaItem(BaseTagInfo emailTemplateTagInfo) {
		BaseTagInfo mediaItemTagInfo = emailTemplateTagInfo.getChildTagInfo("mediaitem");
		if (mediaItemTagInfo == null) {
			return;
		}

		BaseTagInfo usesMediaTagInfo = emailTemplateTagInfo.getChildTagInfo("usesmedia");

		// Only an explicit F triggers the warning. A missing usesmedia tag or any other value
		// leaves the selection unreported.
		if (usesMediaTagInfo != null && "F".equals(usesMediaTagInfo.getTagValue())) {
			SdfObjectError error = new SdfObjectError(mediaItemTagInfo.getLineNo(), SdfObjectErrorCode.SDF0054, Messages.bind(
					Messages.msg_selection_is_ignored, new String[] { mediaItemTagInfo.getTagName() }));
			// The entry is flagged as a warning, not an error.
			error.setWarning(true);
			getObjectErrors().add(error);
		}
	}

	/**
	 * <p>
	 * If usesMedia is set to false, a non-empty template file must be provided; if it is set to true,
	 * an existing template file is reported as ignored
	 * </p>
	 * 
	 * @param emailTemplateTagInfo
	 *            - email template object tag info
	 */
	private void validateUsesMedia(BaseTagInfo emailTemplateTagInfo) {
		BaseTagInfo usesMediaTagInfo = emailTemplateTagInfo.getChildTagInfo("usesmedia");

		// Without usesmedia no template file check runs. The same holds for any value other than F
		// or T.
		if (usesMediaTagInfo == null) {
			return;
		}

		String scriptIdAttributeValue = emailTemplateTagInfo.getAttributeValue("scriptid");

		if ("F".equals(usesMediaTagInfo.getTagValue())) {
			// A missing file and an empty file are both reported as SDF0046 with the same message.
			if (!SdfCustomObjectUtil.templateFileExists("emailtemplate", scriptIdAttributeValue, getObjectParser()
					.getSdfObjectFile())) {
				getObjectErrors().add(
						new SdfObjectError(usesMediaTagInfo.getLineNo(), SdfObjectErrorCode.SDF0046,
								Messages.msg_provide_non_empty_template_file));
			} else {
				// The file is looked up in the object file's directory, under the emailtemplate
				// filename derived from the script id.
				File templateFile = new File(getObjectParser().getSdfObjectFile().getParentFile(),
						SdfCustomObjectUtil.getTemplateFilename("emailtemplate", scriptIdAttributeValue));
				try {
					// StringUtils.isEmpty treats only zero-length content as empty, so a file
					// holding just whitespace passes.
					if (StringUtils.isEmpty(FileUtils.readFileToString(templateFile))) {
						getObjectErrors().add(
								new SdfObjectError(usesMediaTagInfo.getLineNo(), SdfObjectErrorCode.SDF0046,
										Messages.msg_provide_non_empty_template_file));
					}
				} catch (IOException e) {
					// A read failure is only logged at debug level, and no error is added for that
					// file.
					Log.debug(e);
				}
			}
		} else if ("T".equals(usesMediaTagInfo.getTagValue())) {
			if (SdfCustomObjectUtil.templateFileExists("emailtemplate", scriptIdAttributeValue, getObjectParser()
					.getSdfObjectFile())) {
				File templateFile = new File(getObjectParser().getSdfObjectFile().getParentFile(),
						SdfCustomObjectUtil.getTemplateFilename("emailtemplate", scriptIdAttributeValue));
				// The path relative to the project root is prefixed with ~/ and its separators are
				// forced to forward slashes before it goes into the message.
				String templateFileRelativePath = FileUtil.forceForwardSlash("~/" + FileUtil.getRelativePath(project, templateFile));
				SdfObjectError error = new SdfObjectError(usesMediaTagInfo.getLineNo(), SdfObjectErrorCode.SDF0055,
						Messages.bind(Messages.msg_template_file_is_ignored, new String[] { templateFileRelativePath }));
				// The existing file is only reported as ignored, so the entry is a warning.
				error.setWarning(true);
				getObjectErrors().add(error);
			}
		}
	}
}
