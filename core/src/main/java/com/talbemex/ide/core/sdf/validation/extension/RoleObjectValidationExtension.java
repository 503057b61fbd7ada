/*
 * Passes role objects to SdfObjectPermissionValidator, along with the role's root tag, the project
 * folder, the SuiteApp index, the parser and the shared error list, and leaves all other objects
 * untouched.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.extension.helper.SdfObjectPermissionValidator;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Performs additional validation of role object.
 *
 */
public class RoleObjectValidationExtension extends SdfValidationExtension {
  /**
   * Handed to the permission validator; this class does not read it itself.
   */
  private SdfIndex suiteAppIndex;
  private File project;

  public RoleObjectValidationExtension(File project, SdfIndex suiteAppIndex, SdfObjectParser objectParser,
                                       List<BaseSdfObjectError> objectErrors) {
    super(objectParser, objectErrors);
    this.suiteAppIndex = suiteAppIndex;
    this.project = project;
  }

  @Override
  public boolean validate() {
    SdfObjectParser objParser = getObjectParser();
    // Returns true for objects whose root tag is not role; for roles, returns true when the
    // permission validator found no errors.
    if (StringUtils.isEmpty(objParser.getRootTag()) || !"role".equals(objParser.getRootTag())) {
      return true;
    }
    BaseTagInfo roleTagInfo = objParser.getTagInfo();
    // The validator is given this extension's own error list, so its findings join the list held
    // by the base class.
    SdfObjectPermissionValidator permissionValidator =
        new SdfObjectPermissionValidator(roleTagInfo, this.project, this.suiteAppIndex, objParser, this.getObjectErrors());
    // The result is inverted: validate() returns true exactly when the permission validator's
    // validate() returns false.
    return !permissionValidator.validate();
  }
}
