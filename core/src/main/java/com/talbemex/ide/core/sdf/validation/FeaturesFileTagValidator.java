/*
 * Checks the tag structure of a features file after the base validation passes. The root tag must
 * exactly match one of the group item types that code completion knows for the current engine
 * version. If it matches, duplicate children, missing fields, mandatory fields and invalid child
 * tags are collected into the shared error list. If it does not, one warning is added and the root
 * is marked invalid. validate returns false whenever the list holds any entry.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.WarningObjectCategorizedAsDataFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeaturesFileTagValidator extends SdfObjectTagValidator {

    public FeaturesFileTagValidator(
            File parentProject,
            String workspaceFolder,
            float engineVersion,
            File objectFile,
            SdfObjectParser objectParser) {
        super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
    }

    @Override
    public boolean validate() throws Exception {
        if (!super.validate()) {
            return false;
        }
        BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();

        if (validateGroupItemType(rootTagInfo)) {
            validateDuplicateChildNodes(rootTagInfo.getChildTagsInfo());

            // The tree holds only the root name. The mandatory and invalid-child checks look up
            // their rules from this path.
            List<String> tagNameTree = new ArrayList<>();
            tagNameTree.add(rootTagInfo.getTagName());

            getErrors()
                    .addAll(
                            validateMissingFields(
                                    rootTagInfo, SdfCodeCompletion.ObjectType.GROUP_ITEM_TYPE));
            getErrors().addAll(validateMandatoryFields(rootTagInfo, tagNameTree));
            getErrors().addAll(validateInvalidChildTags(rootTagInfo, tagNameTree));
        } else {
            WarningObjectCategorizedAsDataFile err =
                    new WarningObjectCategorizedAsDataFile(rootTagInfo.getTagName());
            // Even though it is marked as a warning, it still makes validate return false at the
            // size check below.
            err.setWarning(true);
            getErrors().add(err);
            setRootTagInvalid(true);
        }

        if (getErrors().size() > 0) {
            return false;
        }

        return true;
    }

    /**
     * Fetches the group item type tags for this engine version with a null middle argument. A root
     * name matching none of them, or an empty list, gives false.
     */
    private boolean validateGroupItemType(BaseTagInfo rootTagInfo) throws Exception {
        List<SdfBaseTag> grpItemTypes =
                SdfCodeCompletion.getSdfObjectTagChildTags(
                        getEngineVersion(), null, SdfCodeCompletion.ObjectType.GROUP_ITEM_TYPE);
        for (SdfBaseTag grpItemType : grpItemTypes) {
            if (rootTagInfo.getTagName().equals(grpItemType.getName())) {
                return true;
            }
        }
        return false;
    }
}
