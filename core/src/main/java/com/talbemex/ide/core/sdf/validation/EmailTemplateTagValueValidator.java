/*
 * Extends the inherited file-reference check for email template values. When the base check
 * accepts a reference and the project is a customization project, the value is prefixed with
 * "/FileCabinet" and must pass the email-template path test, or SDF0053 is added. The return value
 * reflects only the base check. A reference that fails the email-template test still returns true,
 * while its error sits in the shared list.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class EmailTemplateTagValueValidator extends SdfObjectTagValueValidator {

    public EmailTemplateTagValueValidator(
            File parentProject,
            String workspaceFolder,
            float engineVersion,
            File objectFile,
            SdfObjectParser objectParser,
            String accountSpecificValuesSeverity) {
        super(
                parentProject,
                workspaceFolder,
                engineVersion,
                objectFile,
                objectParser,
                accountSpecificValuesSeverity);
    }

    @Override
    protected boolean validateFileReference(
            int lineNo,
            String tagValue,
            String tagName,
            boolean allowWildcards,
            boolean customizationProject,
            String... validFileExtensions)
            throws ParserConfigurationException, SAXException, IOException {
        // The extra rule runs only when the base accepts the reference. A rejected reference
        // returns false with whatever errors the base added.
        if (super.validateFileReference(
                lineNo,
                tagValue,
                tagName,
                allowWildcards,
                customizationProject,
                validFileExtensions)) {

            ProjectService projectService = new ProjectService(new ManifestService());
            // The project kind is looked up again from the parent project on each call.
            if (projectService.isCustomizationProject(getParentProject())
                    && !SdfCustomObjectUtil.isPathForEmailTemplates(
                            "/FileCabinet" + tagValue)) {
                getErrors()
                        .add(
                                new SdfObjectError(
                                        lineNo,
                                        SdfObjectErrorCode.SDF0053,
                                        Messages
                                                .msg_only_email_and_marketing_templates_can_be_references));
            }
            // True means the base check accepted the reference, even if SDF0053 was just recorded.
            return true;
        }
        return false;
    }
}
