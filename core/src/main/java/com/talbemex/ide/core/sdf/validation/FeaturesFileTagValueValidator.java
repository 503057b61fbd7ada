/*
 * Checks the tag values of a features file. After the base validation passes, it runs the
 * inherited validate from the root tag. That call gets a tag-name tree holding only the root name,
 * the project kind read from the parent project, and group item type as the object kind.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeaturesFileTagValueValidator extends SdfObjectTagValueValidator {
    public FeaturesFileTagValueValidator(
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
    public boolean validate() throws Exception {
        if (!super.validate()) {
            return false;
        }

        List<String> tagNameTree = new ArrayList<>();
        tagNameTree.add(getObjectParser().getRootTag());

        ProjectService projectService = new ProjectService(new ManifestService());
        validate(
                getObjectParser().getRootTag(),
                getObjectParser().getTagInfo(),
                tagNameTree,
                projectService.isCustomizationProject(getParentProject()),
                SdfCodeCompletion.ObjectType.GROUP_ITEM_TYPE);

        // The result comes only from the shared error list, so any entry recorded by the base or
        // by the recursive call makes this false.
        return getErrors().size() <= 0;
    }
}
