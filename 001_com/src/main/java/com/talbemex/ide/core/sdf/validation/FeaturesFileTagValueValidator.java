/*
 * Checks the tag values of a features file after the inherited value checks pass. It walks from
 * the root tag using group item type rules and a flag for whether the project is a customization
 * project. It returns true only when no errors were collected.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeaturesFileTagValueValidator extends SdfObjectTagValueValidator {

	public FeaturesFileTagValueValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile,
			SdfObjectParser objectParser, String accountSpecificValuesSeverity) {
		super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser,
				accountSpecificValuesSeverity);
	}

	@Override
	public boolean validate() throws Exception {

		if(!super.validate()) {
			return false;
		}

		List<String> tagNameTree = new ArrayList<String>();
		tagNameTree.add(this.getObjectParser().getRootTag());
	
		// The root tag name is passed both as the starting tag and as the first element of the
		// path.
		validate(this.getObjectParser().getRootTag(), this.getObjectParser().getTagInfo(), tagNameTree, SuiteAppUtil.isCustomizationProject(getParentProject()), SdfCodeCompletion.ObjectType.GROUP_ITEM_TYPE);
		
		if(getErrors().size() > 0) {
			return false;
		}
		
		return true;
	}

}
