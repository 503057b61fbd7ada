/*
 * Validates attributes files, the .attr.xml files kept in .attributes folders beside project
 * files. validate() first checks that the attributed file lies under a path of the first deploy
 * file in the index; if not, or if no index is set, the file counts as valid. Otherwise it runs
 * the base validation and then checks the root media type, unknown and duplicate tags, boolean
 * values, and the hideinbundle and bundleable tags against the index's HIDING deployment
 * preference. The index must be supplied through setSdfIndex before validate() for any of these
 * checks to run.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion.ObjectType;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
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

import org.apache.commons.lang.StringUtils;

public class AttributeFileValidator extends BaseSdfObjectValidator {
    /**
     * Holds the same file as the base class's private field, for use by the path helpers below.
     */
    File objectFile = null;

    public AttributeFileValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile, SdfObjectParser objectParser) {
        super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
        this.objectFile = objectFile;
    }

    /**
     * Returns the paths named by apply elements whose action differs from the HIDING preference's
     * default action, or an empty list when there is no such preference.
     */
    private List<String> getFilesReferencedInHidingFile() {
        List<String> paths = new ArrayList<String>();

        DeploymentPreference hidingPreference = getHidingPreference();
        if (hidingPreference == null) {
            return paths; // no hiding file/preference to worry about
        }

        String defaultAction = hidingPreference.getDefaultAction();
        paths = getReferencedPaths(hidingPreference, defaultAction);

        return paths;
    }

    /**
     * Picks the first preference whose type is HIDING; returns null when the index has no
     * deployment preferences or no list of them.
     */
    private DeploymentPreference getHidingPreference() {
        DeploymentPreference hidingPreference = null;

        DeploymentPreferences deploymentPrefsObject = getSdfIndex().getDeploymentPreferences();
        if (deploymentPrefsObject == null) {
            return null;
        }

        List<DeploymentPreference> deploymentPreferences = getSdfIndex().getDeploymentPreferences().getDeploymentPreferencesList();
        if (deploymentPreferences == null) {
            return null;
        }

        for (DeploymentPreference preference : deploymentPreferences) {
            if ("HIDING".equals(preference.getPreferenceType())) {
                hidingPreference = preference;
                break;
            }
        }

        return hidingPreference;
    }

    @Override
    public boolean validate() throws Exception {
        // attributes files whose attributed file is not in the deploy file are not validated
        if (!isParentFileInDeployFile()) {
            // Returns true without adding errors, so such files are treated as valid.
            return true;
        }

        if (!super.validate()) {
            return false;
        }

        // Reached only after a successful parse, since super.validate() returns false otherwise.
        BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();

        validateMediaType(rootTagInfo);
        validateInvalidChildTags(rootTagInfo);
        validateDuplicateChildNodes(rootTagInfo.getChildTagsInfo());
        validateTagValue(rootTagInfo.getChildTagsInfo());

        // The result is true only when the shared list holds no errors at all, whatever check
        // added them.
        if (getErrors().size() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Checks whether the file this attributes file belongs to is covered by a path of the first deploy file.
     * 
     * @return true if the file this attributes file is referencing is in the relevant deployment file, otherwise false.
     */
    private boolean isParentFileInDeployFile() {

        // For example FileCabinet/SuiteScripts/.attributes/a.js.attr.xml loses .attr.xml and then
        // .attributes/, giving FileCabinet/SuiteScripts/a.js.
        String fileObjectPath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(getParentProject(), getObjectFile()));
        String parentFilePath = fileObjectPath.replace(".attr.xml", "").replace(".attributes/", "");

        // Without an index or deploy file the check answers false, which makes validate() skip the
        // file.
        if ((getSdfIndex() == null) || (getSdfIndex().getDeployFiles() == null) || (getSdfIndex().getDeployFiles().getDeployFiles().size() < 1)) {
            return false;
        }

        DeployFileFilePaths paths = getSdfIndex().getDeployFiles().getDeployFiles().get(0).getDeployFileFilePaths();
        for (String path : paths.getDeployFileFilePaths()) {
            path = FileUtil.forceForwardSlash(path).replace("~/", "").replace("*", "");
            if (parentFilePath.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks for tags with boolean value. The allowed values are T and F else SDFObjectTagValueInvalidError error is added.
     */
    private void validateTagValue(List<BaseTagInfo> childTagInfoList) {
        // Children are checked before their parent's own value, so errors from deeper tags come
        // first.
        for (BaseTagInfo childTagInfo : childTagInfoList) {
            validateTagValue(childTagInfo.getChildTagsInfo());
            SdfBaseTag sdfBaseTag = childTagInfo.getSdfBaseTag();
            // Tags without a definition skip both the boolean check and the hiding check.
            if (sdfBaseTag == null) {
                continue;
            }

            if (Type.BOOLEAN.equals(sdfBaseTag.getType())) {
                // Empty or missing values pass; otherwise the value must be exactly T or F, so t
                // or true is reported.
                if (!StringUtils.isEmpty(childTagInfo.getTagValue()) && !"T".equals(childTagInfo.getTagValue())
                        && !"F".equals(childTagInfo.getTagValue())) {
                    getErrors().add(new SdfObjectTagValueInvalidError(childTagInfo.getLineNo(), childTagInfo.getTagName(), childTagInfo.getTagValue()));

                }
            }

            validateAgainstHidingPreferences(childTagInfo);
        }
    }

    private void validateAgainstHidingPreferences(BaseTagInfo tagInfo) {
        if (!"hideinbundle".equals(tagInfo.getTagName()) && !"bundleable".equals(tagInfo.getTagName())) {
            return; // wrong tag
        }

        DeploymentPreference hidingPreference = getHidingPreference();
        if (hidingPreference == null) {
            return; // no hiding preferences set
        }

        String defaultAction = hidingPreference.getDefaultAction();
        // A default of HIDE makes the override action UNHIDE; any other default makes it HIDE.
        String applyAction = "HIDE".equals(defaultAction) ? "UNHIDE" : "HIDE";

        String actionToUse = defaultAction;
        // Files under a path of an overriding apply element take the opposite of the default
        // action; for example, with default UNHIDE and the file listed under a HIDE apply,
        // actionToUse is HIDE and a hideinbundle value of F is reported as SDF0031.
        if (isParentFileReferencedInHidingFile()) {
            actionToUse = applyAction;
        }

        String projectRelativePath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(getParentProject(), objectFile)).replace("/.attributes", "")
                .replace(".attr.xml", "");
        // Under HIDE both tags must be T and under UNHIDE both must be F; any other action leads
        // to no check.
        if ("HIDE".equals(actionToUse)) {
            if ("hideinbundle".equals(tagInfo.getTagName()) && !"T".equals(tagInfo.getTagValue())) {
                getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0031,
                        Messages.bind(Messages.msg_preference_hide_not_match_hideinbundle, new String[] { projectRelativePath, actionToUse, tagInfo.getTagValue() })));
            }

            if ("bundleable".equals(tagInfo.getTagName()) && !"T".equals(tagInfo.getTagValue())) {
                getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0032,
                        Messages.bind(Messages.msg_preference_hide_not_match_bundleable, new String[] { projectRelativePath, actionToUse, tagInfo.getTagValue() })));
            }
        } else if ("UNHIDE".equals(actionToUse)) {
            if ("hideinbundle".equals(tagInfo.getTagName()) && !"F".equals(tagInfo.getTagValue())) {
                getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0031,
                        Messages.bind(Messages.msg_preference_hide_not_match_hideinbundle, new String[] { projectRelativePath, actionToUse, tagInfo.getTagValue() })));
            }

            if ("bundleable".equals(tagInfo.getTagName()) && !"F".equals(tagInfo.getTagValue())) {
                getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0032,
                        Messages.bind(Messages.msg_preference_hide_not_match_bundleable, new String[] { projectRelativePath, actionToUse, tagInfo.getTagValue() })));
            }
        }
    }

    /**
     * Uses the same path transformation as the deploy file check, so
     * FileCabinet/SuiteScripts/.attributes/a.js.attr.xml is matched as
     * FileCabinet/SuiteScripts/a.js against each path with ~/ and * removed.
     */
    private boolean isParentFileReferencedInHidingFile() {
        boolean isReferenced = false;

        String projectRelativePath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(getParentProject(), objectFile)).replace("/.attributes", "")
                .replace(".attr.xml", "");

        for (String path : getFilesReferencedInHidingFile()) {
            if (projectRelativePath.startsWith(path.replace("~/", "").replace("*", ""))) {
                isReferenced = true;
                break;
            }
        }

        return isReferenced;
    }

    private List<String> getReferencedPaths(DeploymentPreference hidingPreference, String defaultAction) {
        List<String> referencedPaths = new ArrayList<String>();

        List<Apply> applyTags = hidingPreference.getApplyList();
        if (applyTags == null) {
            return referencedPaths; // no files referenced in tags
        }

        // look for files in each Apply
        for (Apply applyTag : applyTags) {
            // apply elements with the default action are ignored.
            if (defaultAction.equals(applyTag.getAction())) {
                continue;
            }

            // Apply elements without paths add nothing.
            Paths paths = applyTag.getPaths();
            if (paths == null) {
                continue;
            }

            referencedPaths.addAll(getPathStringList(paths));
        }

        return referencedPaths;
    }

    private List<String> getPathStringList(Paths paths) {
        List<String> referencedPathStringList = new ArrayList<String>();

        List<Path> pathList = paths.getPathList();
        if (pathList == null) {
            return referencedPathStringList;
        }

        for (Path path : pathList) {
            referencedPathStringList.add(path.getPath());
        }

        return referencedPathStringList;

    }

    private void validateMediaType(BaseTagInfo rooTagInfo) throws Exception {
        // The allowed media types are the names code completion lists for ObjectType.MEDIA_TYPE;
        // when that list is null the root tag is not checked.
        List<SdfBaseTag> mediaTypes = SdfCodeCompletion.getSdfObjectTagChildTags(getWorkspaceFolder(), getEngineVersion(), null, ObjectType.MEDIA_TYPE);
        if (mediaTypes == null) {
            return;
        }
        boolean validMediaType = false;
        for (SdfBaseTag mediaType : mediaTypes) {
            // The root element's own name is compared, so the root tag itself names the media
            // type; a mismatch adds one InvalidMediaType at the root's line.
            if (mediaType.getName().equals(rooTagInfo.getTagName())) {
                validMediaType = true;
            }
        }

        if (!validMediaType) {
            getErrors().add(new InvalidMediaType(rooTagInfo.getLineNo()));
        }
    }

}
