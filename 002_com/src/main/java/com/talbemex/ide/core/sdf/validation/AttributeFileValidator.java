/*
 * Checks an attribute XML file that describes another project file, but only when that described
 * file lies under a path listed in the index's first deploy file. validate runs the base checks
 * first and stops if they fail. It then checks the root tag against the known media types, reports
 * unknown and duplicate child tags, and walks the tag tree to check boolean values and the
 * hideinbundle and bundleable flags. Those flags are compared with the first HIDING deployment
 * preference, whose default action is flipped for files matched by apply entries with a different
 * action. Every problem is appended to the shared error list.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.validation.error.InvalidMediaType;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueInvalidError;
import com.talbemex.ide.core.suiteapp.index.Apply;
import com.talbemex.ide.core.suiteapp.index.DeployFileFilePaths;
import com.talbemex.ide.core.suiteapp.index.DeploymentPreference;
import com.talbemex.ide.core.suiteapp.index.DeploymentPreferences;
import com.talbemex.ide.core.suiteapp.index.Path;
import com.talbemex.ide.core.suiteapp.index.Paths;
import com.talbemex.ide.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Validates attribute files
 */
public class AttributeFileValidator extends BaseSdfObjectValidator {

  /**
   * Holds the same file the base class keeps; used here to build the project-relative path of the
   * described file.
   */
  File objectFile;

  public AttributeFileValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile,
      SdfObjectParser objectParser) {
    super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
    this.objectFile = objectFile;
  }

  /**
   * Returns the raw path patterns, still carrying any "~/" prefix and "*", from apply entries
   * whose action differs from the HIDING preference's default; empty when there is no such
   * preference.
   */
  private List<String> getFilesReferencedInHidingFile() {
    List<String> paths = new ArrayList<String>();
    DeploymentPreference hidingPreference = getHidingPreference();
    if (hidingPreference == null) {
      return paths;
    }
    String defaultAction = hidingPreference.getDefaultAction();
    paths = getReferencedPaths(hidingPreference, defaultAction);
    return paths;
  }

  /**
   * Returns the first deployment preference whose type is exactly "HIDING", or null when the index
   * has no preferences object, no list, or no match; getSdfIndex() must be non-null here.
   */
  private DeploymentPreference getHidingPreference() {
    DeploymentPreference hidingPreference = null;
    DeploymentPreferences deploymentPrefsObject = getSdfIndex().getDeploymentPreferences();

    if (deploymentPrefsObject == null) {
      return null;
    }

    List<DeploymentPreference> deploymentPreferences = getSdfIndex().getDeploymentPreferences()
        .getDeploymentPreferencesList();
    if (deploymentPreferences == null) {
      return null;
    }

    for (DeploymentPreference preference : deploymentPreferences) {
      if (("HIDING").equals(preference.getPreferenceType())) {
        hidingPreference = preference;
        break;
      }
    }
    return hidingPreference;
  }

  @Override
  public boolean validate() throws Exception {
    // Files outside the deployed paths pass with no checks at all, and so does every file when no
    // index has been set or it lists no deploy file.
    if (!isParentFileInDeployFile()) {
      return true;
    }

    // Stops before the tag checks when the base step reports a parse error or a failing extension.
    if (!super.validate()) {
      return false;
    }

    SdfObjectParser.BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();
    validateMediaType(rootTagInfo);
    validateInvalidChildTags(rootTagInfo);
    validateDuplicateChildNodes(rootTagInfo.getChildTagsInfo());
    validateTagValue(rootTagInfo.getChildTagsInfo());
    // Parser errors copied in by the base step also count, so any of them makes the result false.
    return getErrors().size() == 0;
  }

  private boolean isParentFileInDeployFile() {
    String fileObjectPath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(getParentProject(), getObjectFile()));
    // Maps the attribute file to the file it describes, e.g.
    // "FileCabinet/SuiteScripts/.attributes/a.js.attr.xml" becomes
    // "FileCabinet/SuiteScripts/a.js".
    String parentFilePath = fileObjectPath.replace(".attr.xml", "").replace(".attributes/", "");
    if (getSdfIndex() == null || getSdfIndex().getDeployFiles() == null
        || getSdfIndex().getDeployFiles().getDeployFiles().size() < 1) {
      return false;
    }
    DeployFileFilePaths paths = getSdfIndex().getDeployFiles().getDeployFiles().get(0)
        .getDeployFileFilePaths();
    for (String path : paths.getPaths()) {
      path = FileUtil.forceForwardSlash(path);
      String relativePath = path.replace("~/", "").replace("*", "");
      if (parentFilePath.startsWith(relativePath)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Visits the tree depth first, checking a tag's children before the tag itself; tags with no
   * known definition are skipped here because validateInvalidChildTags reports them.
   */
  private void validateTagValue(List<SdfObjectParser.BaseTagInfo> childTagInfoList) {
    for (SdfObjectParser.BaseTagInfo childTagInfo : childTagInfoList) {
      validateTagValue(childTagInfo.getChildTagsInfo());
      SdfBaseTag sdfBaseTag = childTagInfo.getSdfBaseTag();
      if (sdfBaseTag == null) {
        continue;
      }

      // A boolean tag may be empty; any other value than "T" or "F", such as "true", is reported
      // as invalid.
      if (Type.BOOLEAN.equals(sdfBaseTag.getType()) && !StringUtils.isEmpty(childTagInfo.getTagValue())
          && !"T".equals(childTagInfo.getTagValue()) && !"F".equals(childTagInfo.getTagValue())) {
        getErrors().add(new SdfObjectTagValueInvalidError(childTagInfo.getLineNo(), childTagInfo.getTagName(),
            childTagInfo.getTagValue()));

      }

      validateAgainstHidingPreferences(childTagInfo);
    }
  }

  /**
   * Only hideinbundle and bundleable are checked: both must be "T" under HIDE and "F" under
   * UNHIDE, and nothing is checked when there is no HIDING preference.
   */
  private void validateAgainstHidingPreferences(SdfObjectParser.BaseTagInfo tagInfo) {
    if ("hideinbundle".equals(tagInfo.getTagName()) || "bundleable".equals(tagInfo.getTagName())) {
      DeploymentPreference hidingPreference = getHidingPreference();
      if (hidingPreference != null) {
        String defaultAction = hidingPreference.getDefaultAction();
        // HIDE gives UNHIDE and any other default gives HIDE. Example: the default is UNHIDE and
        // the file matches an apply path, so the effective action is HIDE and a hideinbundle of
        // "F" gives SDF0031.
        String applyAction = "HIDE".equals(defaultAction) ? "UNHIDE" : "HIDE";
        String actionToUse = defaultAction;
        if (isParentFileReferencedInHidingFile()) {
          actionToUse = applyAction;
        }

        String projectRelativePath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(getParentProject(), objectFile));
        projectRelativePath = projectRelativePath.replace("/.attributes", "").replace(".attr.xml",
            "");

        // When the effective action is neither HIDE nor UNHIDE, neither flag is checked.
        if ("HIDE".equals(actionToUse)) {

          if ("hideinbundle".equals(tagInfo.getTagName()) && !"T".equals(tagInfo.getTagValue())) {
            getErrors()
                .add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0031,
                    Messages.bind(Messages.msg_preference_hide_not_match_hideinbundle,
                        new String[] { projectRelativePath, actionToUse, tagInfo.getTagValue() })));
          }
          if ("bundleable".equals(tagInfo.getTagName()) && !"T".equals(tagInfo.getTagValue())) {
            getErrors()
                .add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0032,
                    Messages.bind(Messages.msg_preference_hide_not_match_bundleable,
                        new String[] { projectRelativePath, actionToUse, tagInfo.getTagValue() })));
          }
        } else if ("UNHIDE".equals(actionToUse)) {

          if ("hideinbundle".equals(tagInfo.getTagName()) && !"F".equals(tagInfo.getTagValue())) {
            getErrors()
                .add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0031,
                    Messages.bind(Messages.msg_preference_hide_not_match_hideinbundle,
                        new String[] { projectRelativePath, actionToUse, tagInfo.getTagValue() })));
          }
          if ("bundleable".equals(tagInfo.getTagName()) && !"F".equals(tagInfo.getTagValue())) {
            getErrors()
                .add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0032,
                    Messages.bind(Messages.msg_preference_hide_not_match_bundleable,
                        new String[] { projectRelativePath, actionToUse, tagInfo.getTagValue() })));
          }

        }
      }
    }
  }

  /**
   * True when the described file's path starts with any apply path after the same "~/" and "*"
   * stripping used for the deploy check.
   */
  private boolean isParentFileReferencedInHidingFile() {
    boolean isReferenced = false;
    String projectRelativePath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(getParentProject(), objectFile));
    projectRelativePath = projectRelativePath.replace("/.attributes", "").replace(".attr.xml",
        "");
    for (String path : getFilesReferencedInHidingFile()) {
      if (projectRelativePath.startsWith(path.replace("~/", "").replace("*", ""))) {
        isReferenced = true;
        break;
      }
    }
    return isReferenced;
  }

  /**
   * Only apply entries whose action is not the default one contribute; entries with null paths are
   * skipped.
   */
  private List<String> getReferencedPaths(DeploymentPreference hidingPreference, String defaultAction) {
    List<String> referencedPaths = new ArrayList<String>();

    List<Apply> applyTags = hidingPreference.getApplyList();
    if (applyTags != null) {
      for (Apply applyTag : applyTags) {
        if (!defaultAction.equals(applyTag.getAction())) {
          Paths paths = applyTag.getPaths();
          if (paths != null) {
            referencedPaths.addAll(getPathStringList(paths));
          }
        }
      }
    }
    return referencedPaths;
  }

  private List<String> getPathStringList(Paths paths) {
    List<String> referencedPathStringList = new ArrayList<String>();
    List<Path> pathList = paths.getPathList();
    if (pathList != null) {
      for (Path path : pathList) {
        referencedPathStringList.add(path.getPath());
      }
    }
    return referencedPathStringList;
  }

  /**
   * The root tag name must equal one of the media type names known for the engine version; a null
   * list means no check is made.
   */
  private void validateMediaType(SdfObjectParser.BaseTagInfo rooTagInfo) throws Exception {
    List<SdfBaseTag> mediaTypes = SdfCodeCompletion.getSdfObjectTagChildTags(getEngineVersion(), null,
        SdfCodeCompletion.ObjectType.MEDIA_TYPE);
    if (mediaTypes == null) {
      return;
    }

    boolean validMediaType = false;
    for (SdfBaseTag mediaType : mediaTypes) {
      if (mediaType.getName().equals(rooTagInfo.getTagName())) {
        validMediaType = true;
        break;
      }
    }

    if (!validMediaType) {
      getErrors().add(new InvalidMediaType(rooTagInfo.getLineNo()));
    }
  }
}
