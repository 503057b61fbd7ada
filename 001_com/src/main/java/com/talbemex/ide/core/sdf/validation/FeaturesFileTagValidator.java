/*
 * Checks the root tag of a features file once the inherited tag checks have passed. If the root
 * tag name is one of the group item types that code completion lists for this workspace and engine
 * version, it runs duplicate, missing, mandatory and invalid child checks against the group item
 * type rules. Otherwise it records a warning and marks the root invalid. Errors go into the
 * inherited list, and the result is true only if that list ends up empty.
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

	public FeaturesFileTagValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile,SdfObjectParser objectParser) {
		super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
	}

	@Override
	public boolean validate() throws Exception {

		// A failure in the base checks stops here, so none of the root-specific checks run.
		if(!super.validate()) {
			return false;
		}

		BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();

		if(validateGroupItemType(rootTagInfo)) {
			
			validateDuplicateChildNodes(rootTagInfo.getChildTagsInfo());
			
			// Path of tag names from the root down; it starts with the root name and is passed to
			// the mandatory and invalid child checks.
			List<String> tagNameTree = new ArrayList<String>();
			tagNameTree.add(rootTagInfo.getTagName());
			
			getErrors().addAll(validateMissingFields(rootTagInfo, SdfCodeCompletion.ObjectType.GROUP_ITEM_TYPE));
			getErrors().addAll(validateMandatoryFields(rootTagInfo, tagNameTree));
			getErrors().addAll(validateInvalidChildTags(rootTagInfo, tagNameTree));
			
		} else {
			WarningObjectCategorizedAsDataFile err = new WarningObjectCategorizedAsDataFile(rootTagInfo.getTagName());
			err.setWarning(true);
			this.getErrors().add(err);
			// FeaturesFileValidator reads this flag and then skips the value, attribute and
			// feature-level checks.
			setRootTagInvalid(true);
		}
		
		// The warning from the else branch counts here too, so an unrecognized root always makes
		// this return false.
		if(getErrors().size() > 0) {
			return false;
		}

		return true;
	}

	/**
	 * Uses an exact, case-sensitive name match; an empty list of group item types returns false.
	 */
	private boolean validateGroupItemType(BaseTagInfo rootTagInfo) throws Exception {
		List<SdfBaseTag> grpItemTypes = SdfCodeCompletion.getSdfObjectTagChildTags(this.getWorkspaceFolder(), this.getEngineVersion(), null, SdfCodeCompletion.ObjectType.GROUP_ITEM_TYPE);
		for(SdfBaseTag grpItemType:grpItemTypes) {
			if(rootTagInfo.getTagName().equals(grpItemType.getName())) {
				return true;
			}
		}
		return false;
	}

}
