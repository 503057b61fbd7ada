package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.error.AppVersionMustBeGreaterThanManifestAppVersion;
import com.talbemex.ide.core.sdf.validation.error.ChangeScriptIdDuplicateScriptId;
import com.talbemex.ide.core.sdf.validation.error.ChangeScriptIdDuplicateVersion;
import com.talbemex.ide.core.sdf.validation.error.ChangeScriptIdToDoesNotMatchScriptId;
import com.talbemex.ide.core.sdf.validation.error.FromAttributeValueNotUnique;
import com.talbemex.ide.core.sdf.validation.error.InvalidTypeAttributeValue;
import com.talbemex.ide.core.sdf.validation.error.ScriptIdSwapNotSupported;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectChildTagInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagMissingError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectRecordTypeInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueVersionFormatInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagMandatoryAttributeMissingError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueScriptIdReferenceInvalidError;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.SuiteAppConstants;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ScriptIdChangesValidator extends BaseSdfObjectValidator {
    private static final String[] VALID_SCRIPT_ID_CHANGES_CHILD_TAGS = {"scriptidchange"};
    private static final String[] VALID_SCRIPT_ID_CHANGE_CHILD_TAGS = {"object"};
    private static final String[] VALID_OBJECT_CHILD_TAGS = {"change", "object"};

    private static final String[] MANDATORY_SCRIPT_ID_CHANGE_CHILD_TAGS = {"object"};
    private static final String[] MANDATORY_SCRIPT_ID_CHANGE_TAG_ATTRIBUTES = {"projectversion"};
    private static final String[] MANDATORY_OBJECT_TAG_ATTRIBUTES = {"scriptid", "type"};
    private static final String[] MANDATORY_CHANGE_TAG_ATTRIBUTES = {"from", "to"};

    /**
     * A representation of object tag.
     */
    private class ObjectTag {

        /** This object tag's script id. */
        private String scriptId;

        /** The changes this object tag makes. */
        private List<ChangeTag> changes;

        public ObjectTag(String scriptId, List<ChangeTag> changes) {
            this.scriptId = scriptId;
            this.changes = changes;
        }

        public String getScriptId() {
            return this.scriptId;
        }

        public List<ChangeTag> getChanges() {
            return this.changes;
        }
    }

    /**
     * A representation of a change tag.
     */
    private class ChangeTag {

        /** The from attribute's value. */
        private String fromValue;

        /** The to attribute's value. */
        private String toValue;

        public ChangeTag(String fromValue, String toValue) {
            this.fromValue = fromValue;
            this.toValue = toValue;
        }

        /**
         * Two changes are equal when both from and to match. Both values must not be null, and
         * getChanges only builds a ChangeTag when they aren't.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof ChangeTag)) {
                return false;
            }

            if (obj instanceof ChangeTag) {
                ChangeTag change = (ChangeTag) obj;
                if (this.fromValue.equals(change.getFromValue()) && this.toValue.equals(change.getToValue())) {
                    return true;
                }
                return false;
            } else {
                return super.equals(obj);
            }
        }

        @Override
        public int hashCode() {
            // The hash is a sum, so it stays the same when from and to are swapped; this only
            // affects hashing, since equals still checks the order.
            return this.fromValue.hashCode() + this.toValue.hashCode();
        }

        public String getFromValue() {
            return this.fromValue;
        }

        public String getToValue() {
            return this.toValue;
        }
    }

    public ScriptIdChangesValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile) {
        super(parentProject, workspaceFolder, engineVersion, objectFile);
    }

    public ScriptIdChangesValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile,
            SdfObjectParser objectParser) {
        super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
    }

    @Override
    public boolean validate() throws Exception {
        if (!super.validate()) {
            return false;
        }

        final SdfObjectParser.BaseTagInfo rootTagInfo = this.getObjectParser().getTagInfo();

        if ("scriptidchanges".equals(rootTagInfo.getTagName())) {
            validateTags(rootTagInfo);

            ManifestModel manifestModel = this.getManifestModel();
            String appVersion = manifestModel.getProjectVersion();

            for (SdfObjectParser.BaseTagInfo scriptIdTagInfo : rootTagInfo.getChildTagsInfo()) {
                // Only scriptIdChange tags whose projectversion equals the manifest version are
                // checked against the index; entries for other versions may name script ids that
                // are no longer indexed.
                if (appVersion != null && appVersion.equals(scriptIdTagInfo.getAttributeValue("projectversion"))) {
                    /* ScriptId changes of the current app version must refer to indexed ScriptIds. */
                    validateScriptIdReference(scriptIdTagInfo.getChildTagsInfo());
                }
            }

            /* Validate the attributes of all tags. */
            validateTagAttributes(rootTagInfo);

            List<SdfObjectParser.BaseTagInfo> scriptIdChangeTagInfoList = rootTagInfo.getChildTagsInfo();

            // The null check comes too late for the calls made before it, which already loop over
            // the child list.
            if (scriptIdChangeTagInfoList != null) {
                validateDuplicateScriptId(scriptIdChangeTagInfoList);
                validateDuplicateVersion(scriptIdChangeTagInfoList);

                for (SdfObjectParser.BaseTagInfo scriptIdChangeTagInfo : scriptIdChangeTagInfoList) {
                    /* Validate each scriptIdChange tag. */
                    if ("scriptidchange".equals(scriptIdChangeTagInfo.getTagName())) {
                        // The swap check and the from-uniqueness check run only on tags named
                        // scriptidchange; other child tags were already reported by
                        // validateChildTags.
                        validateScriptIdSwap(scriptIdChangeTagInfo);
                        validateFromAttributeValue(scriptIdChangeTagInfo);
                    }
                }
            }
        } else {
            this.getErrors()
                    .add(new SdfObjectRecordTypeInvalidError(rootTagInfo.getLineNo(), rootTagInfo.getTagName()));
        }

        // The result is false if any error was recorded, including errors added before this
        // validator ran, since they share one list.
        if (this.getErrors().size() > 0) {
            return false;
        }

        return true;
    }

    private void validateScriptIdReference(List<SdfObjectParser.BaseTagInfo> childTagInfoList) {
        for (SdfObjectParser.BaseTagInfo childTagInfo : childTagInfoList) {
            if ("object".equals(childTagInfo.getTagName())) {
                if (childTagInfo.getChildTagsInfo() != null) {
                    validateScriptIdReference(childTagInfo.getChildTagsInfo());
                }

                validateScriptIdReference(childTagInfo);
            }
        }
    }

    /**
     * Checks that every scriptIdChange tag has unique values for the from attributes in its object tags.
     * If not, returns an error.
     *
     * @param scriptIdChangeTagInfo The scriptIdChange tag to be validated.
     */
    private void validateFromAttributeValue(SdfObjectParser.BaseTagInfo scriptIdChangeTagInfo) {
        if (scriptIdChangeTagInfo.getChildTagsInfo() == null) {
            return;
        }

        // The changes are gathered from the whole scriptIdChange tag, so a from value is counted
        // across all of its object tags, nested ones included.
        List<ChangeTag> changeTags = this.getChanges(scriptIdChangeTagInfo);

        for (SdfObjectParser.BaseTagInfo childTagInfo : scriptIdChangeTagInfo.getChildTagsInfo()) {
            if ("object".equals(childTagInfo.getTagName())) {
                this.validateFromAttributeValue(childTagInfo, changeTags);
            }
        }
    }

    private void validateFromAttributeValue(SdfObjectParser.BaseTagInfo objectTagInfo, List<ChangeTag> changeTags) {
        if (objectTagInfo.getChildTagsInfo() == null) {
            return;
        }

        for (SdfObjectParser.BaseTagInfo childTagInfo : objectTagInfo.getChildTagsInfo()) {
            if ("object".equals(childTagInfo.getTagName())) {
                this.validateFromAttributeValue(childTagInfo, changeTags);
            } else if ("change".equals(childTagInfo.getTagName())) {
                String fromAttribVal = childTagInfo.getAttributeValue("from");
                if (fromAttribVal != null) {

                    int cnt = 0;
                    for (ChangeTag changeTag : changeTags) {
                        if (changeTag.getFromValue().equals(fromAttribVal)) {
                            cnt++;
                        }
                    }

                    // Each copy of a repeated from value reports its own error, because every
                    // change tag counts the whole list, itself included.
                    if (cnt > 1) {
                        this.getErrors()
                                .add(new FromAttributeValueNotUnique(childTagInfo.getLineNo(), fromAttribVal));
                    }
                }
            }
        }
    }

    /**
     * Checks whether this scriptIdChange tag has "swapping" object tags, where the former object tag's scriptId matches the modified
     * scriptId of the latter and vice versa.
     *
     * @param scriptIdChangeTagInfo The scriptIdChange tag to validate.
     */
    private void validateScriptIdSwap(SdfObjectParser.BaseTagInfo scriptIdChangeTagInfo) {
        if (scriptIdChangeTagInfo.getChildTagsInfo() == null) {
            return;
        }

        List<ObjectTag> objectTags = new ArrayList<ObjectTag>();

        for (SdfObjectParser.BaseTagInfo childTagInfo : scriptIdChangeTagInfo.getChildTagsInfo()) {
            if ("object".equals(childTagInfo.getTagName())) {
                String scriptId = childTagInfo.getAttributeValue("scriptid");

                // Object tags with an empty scriptid take no part in swap detection.
                if (!StringUtils.isEmpty(scriptId)) {
                    objectTags.add(new ObjectTag(scriptId, this.getChanges(childTagInfo)));
                }
            }
        }

        if (objectTags.size() <= 0) {
            return;
        }

        for (SdfObjectParser.BaseTagInfo childTagInfo : scriptIdChangeTagInfo.getChildTagsInfo()) {
            if ("object".equals(childTagInfo.getTagName())) {
                this.validateScriptIdSwap(childTagInfo, objectTags);
            }
        }
    }

    private void validateScriptIdSwap(SdfObjectParser.BaseTagInfo objectTagInfo, List<ObjectTag> objectTags) {
        if (objectTagInfo.getChildTagsInfo() == null) {
            return;
        }

        for (SdfObjectParser.BaseTagInfo childTagInfo : objectTagInfo.getChildTagsInfo()) {
            if ("object".equals(childTagInfo.getTagName())) {
                this.validateScriptIdSwap(childTagInfo, objectTags);
            } else if ("change".equals(childTagInfo.getTagName())) {
                /* For every change, search for the reverse change in the other object tags. */
                String fromAttribVal = childTagInfo.getAttributeValue("from");
                String toAttribVal = childTagInfo.getAttributeValue("to");

                if (fromAttribVal != null && toAttribVal != null) {
                    // The reversed pair is built so that equals() finds an A-to-B change here
                    // matching a B-to-A change in another object tag, which is the swap being
                    // rejected.
                    ChangeTag change = new ChangeTag(toAttribVal, fromAttribVal);
                    if (Collections.frequency(this.getChangesOfOtherObjectTags(
                            objectTags,
                            objectTagInfo.getAttributeValue("scriptid")),
                            change)
                        > 0) {
                        this.getErrors()
                                .add(new ScriptIdSwapNotSupported(childTagInfo.getLineNo(),
                                        toAttribVal,
                                        fromAttribVal));
                    }
                }
            }
        }
    }

    /**
     * Gets the changes of the object tags whose script id differs from the given one.
     *
     * @param objectTags list of all object tags within a scriptIdChange tag
     * @param scriptId script Id to exclude
     *
     * @return list of changes from other object tags
     */
    private List<ChangeTag> getChangesOfOtherObjectTags(List<ObjectTag> objectTags, String scriptId) {
        List<ChangeTag> changeTags = new ArrayList<ChangeTag>();

        for (ObjectTag objTag : objectTags) {
            /* Get the changes from other object tags. */
            if (scriptId != null && !scriptId.equals(objTag.getScriptId())) {
                changeTags.addAll(objTag.getChanges());
            }
        }

        return changeTags;
    }

    /**
     * For an object tag, find all changes in that object tag.
     *
     * @param objectTagInfo the object tag being parsed for changes
     *
     * @return list of changes found inside the object tag
     */
    private List<ChangeTag> getChanges(SdfObjectParser.BaseTagInfo objectTagInfo) {
        List<ChangeTag> changes = new ArrayList<ChangeTag>();

        if (objectTagInfo.getChildTagsInfo() != null) {
            for (SdfObjectParser.BaseTagInfo childTagInfo : objectTagInfo.getChildTagsInfo()) {
                if ("object".equals(childTagInfo.getTagName())) {
                    changes.addAll(this.getChanges(childTagInfo));
                } else if ("change".equals(childTagInfo.getTagName())) {
                    String fromAttribVal = childTagInfo.getAttributeValue("from");
                    String toAttribVal = childTagInfo.getAttributeValue("to");
                    if (fromAttribVal != null && toAttribVal != null) {
                        changes.add(new ChangeTag(fromAttribVal, toAttribVal));
                    }
                }
            }
        }

        return changes;
    }

    /**
     * Checks that there is no duplicate project version in ScriptIdChange tags. If there is more than one ScriptIdChange tag
     * with the same project version, returns an error.
     *
     * @param scriptIdChangeTagInfoList The list of ScriptIdChange tags
     */
    private void validateDuplicateVersion(List<SdfObjectParser.BaseTagInfo> scriptIdChangeTagInfoList) {
        Map<String, Integer> scriptIdChangeVersionsMap = new HashMap<String, Integer>();

        for (SdfObjectParser.BaseTagInfo scriptIdChangeTagInfo : scriptIdChangeTagInfoList) {
            /* Loop through the scriptIdChange tags and get their version numbers. */
            SdfObjectParser.Attribute versionAttrib =
                    scriptIdChangeTagInfo.getAttribute("projectversion");

            if (versionAttrib != null) {
                /* Put the version in the map. */
                if (!scriptIdChangeVersionsMap.containsKey(versionAttrib.getValue())) {
                    scriptIdChangeVersionsMap.put(versionAttrib.getValue(), 1);
                } else {
                    /* This version number appears more than once. */
                    scriptIdChangeVersionsMap.put(versionAttrib.getValue(),
                            scriptIdChangeVersionsMap.get(versionAttrib.getValue()) + 1);
                }
            }
        }

        /* Loop through the scriptIdChange tags to check for duplicate versions. */
        for (SdfObjectParser.BaseTagInfo scriptIdChangeTagInfo : scriptIdChangeTagInfoList) {
            SdfObjectParser.Attribute versionAttrib =
                    scriptIdChangeTagInfo.getAttribute("projectversion");

            if (versionAttrib != null) {
                // Each tag that shares a version is reported, so two tags with the same version
                // give two errors.
                if (scriptIdChangeVersionsMap.get(versionAttrib.getValue()) > 1) {
                    this.getErrors()
                            .add(new ChangeScriptIdDuplicateVersion(scriptIdChangeTagInfo.getLineNo(),
                                    versionAttrib.getValue()));
                }
            }
        }
    }

    /*
     * Validates certain attributes for various tags.
     */
    private void validateTagAttributes(SdfObjectParser.BaseTagInfo parentTagInfo) {
        for (SdfObjectParser.BaseTagInfo childTagInfo : parentTagInfo.getChildTagsInfo()) {
            // Children are checked before their parent, so errors on nested tags come first in the
            // list.
            this.validateTagAttributes(childTagInfo);

            /* Validate the mandatory attributes exist. */
            this.validateMandatoryAttributes(childTagInfo);

            /* Validate the value of the ScriptIdChange project version attribute being in the correct format. */
            this.validateAppVersionAttributeValue(childTagInfo);

            /* Validate the scriptid attribute value matches the last change tag inside the object tag. */
            this.validateScriptIdMatch(childTagInfo);

            /* Validate object tag's type attribute value. */
            if ("object".equals(childTagInfo.getTagName())) {
                this.validateObjectTypeAttributeValue(childTagInfo);
            }
        }
    }

    /**
     * Validates the object tag's type value. If it does not match any known object types, return an error.
     *
     * @param objectTagInfo the object tag to validate
     */
    private void validateObjectTypeAttributeValue(SdfObjectParser.BaseTagInfo objectTagInfo) {
        String typeAttribVal = objectTagInfo.getAttributeValue("type");

        if (StringUtils.isEmpty(typeAttribVal)) {
            return;
        }

        try {
            /* Get the list of parent type tags. */
            List<String> parentTagNameTree = this.getParentTypeTagNameTree(objectTagInfo);
            List<SdfBaseTag> sfdObjTags = SdfCodeCompletion.getSdfObjectTagChildTags(
                this.getWorkspaceFolder(), this.getEngineVersion(),
                parentTagNameTree.size() == 0 ? null : parentTagNameTree,
                SdfCodeCompletion.ObjectType.RECORD_TYPE);

            boolean matches = false;
            if (sfdObjTags != null) {
                for (SdfBaseTag sdfObjTag : sfdObjTags) {
                    // Arrays.binarySearch needs SPECIAL_TYPES to be sorted; an unsorted array can
                    // miss a name and let a special type be accepted as a valid type.
                    if (Arrays.binarySearch(SuiteAppConstants.SPECIAL_TYPES, sdfObjTag.getName()) >= 0) {
                        continue;
                    }

                    if (sdfObjTag.getName().equals(typeAttribVal)) {
                        matches = true;
                        break;
                    }
                }
            }

            if (!matches) {
                this.getErrors().add(new InvalidTypeAttributeValue(objectTagInfo.getLineNo(), typeAttribVal));
            }
        } catch (Exception e) {
            Log.debug(e);
        }
    }

    /**
     * Gets all the parent type tags of this object tag.
     *
     * @param tagInfo the tag to get the parent type tags of
     * @return list of parent type tags
     */
    private List<String> getParentTypeTagNameTree(SdfObjectParser.BaseTagInfo tagInfo) {
        List<String> tagNameTree = new ArrayList<String>();

        SdfObjectParser.BaseTagInfo parentTagInfo = tagInfo.getParentTagInfo();
        while (parentTagInfo != null && "object".equals(parentTagInfo.getTagName())) {
            String parentTypeAttribVal = parentTagInfo.getAttributeValue("type");
            // The child's own list name is added only on the first pass, so it stays the last
            // element while ancestor names are put in front. For example, a "field" object inside
            // a "record" object gives ["record", "fields"].
            if (tagNameTree.size() == 0) {
                /* Handle a special case. */
                if ("workflowstate".equals(parentTypeAttribVal)) {
                    tagNameTree.add("workflowactions");
                } else if ("workflowactiongroup".equals(parentTypeAttribVal)) {
                    /* DO NOTHING. */
                } else {
                    // The list name is the child's type plus "s"; an empty type gives just "s",
                    // which matches no tag.
                    tagNameTree.add(StringUtils.defaultIfEmpty(tagInfo.getAttributeValue("type"), "") + "s");
                }
            }

            tagNameTree.add(0, parentTypeAttribVal);

            // This assumes every object tag has a parent; it holds because an object sits at least
            // under scriptidchange, which in turn sits under the root.
            if ("object".equals(parentTagInfo.getParentTagInfo().getTagName())) {
                String parentParentType = parentTypeAttribVal + "s";
                if ("workflowactiongroup".equals(parentTypeAttribVal)) {
                    parentParentType = "workflowactions";
                }
                // When the parent is itself nested, its plural list name is put in front, so a
                // deeper path reads as list, type, list, type.
                tagNameTree.add(0, parentParentType);
            }

            parentTagInfo = parentTagInfo.getParentTagInfo();
        }

        return tagNameTree;
    }

    /**
     * Checks that each type and script id pair appears only once within a scriptIdChange tag. If it appears more than
     * once, returns an error.
     *
     * @param scriptIdChangeTagInfoList list of scriptIdChange tags
     */
    private void validateDuplicateScriptId(List<SdfObjectParser.BaseTagInfo> scriptIdChangeTagInfoList) {
        /* Loop through scriptId changes tags and validate each one for scriptId assignments. */
        for (SdfObjectParser.BaseTagInfo scriptIdChangeTagInfo : scriptIdChangeTagInfoList) {
            /* Counts of type-scriptid pairs, including nested object tags. */
            Map<String, Integer> scriptIds = new HashMap<String, Integer>();
            // Counts take in nested object tags, but only the direct children are reported below,
            // so a duplicate that exists only among nested tags raises no error.
            this.getScriptIds(scriptIdChangeTagInfo, scriptIds);

            for (SdfObjectParser.BaseTagInfo childTagInfo : scriptIdChangeTagInfo.getChildTagsInfo()) {
                /* Find the script id assignments. */
                SdfObjectParser.Attribute typeAttrib = childTagInfo.getAttribute("type");
                SdfObjectParser.Attribute scriptIdAttrib = childTagInfo.getAttribute("scriptid");

                if (typeAttrib != null && scriptIdAttrib != null) {
                    // The key joins type and scriptid with "-", so the same scriptid under two
                    // types counts as two different keys.
                    String typeScriptId = typeAttrib.getValue() + "-" + scriptIdAttrib.getValue();

                    /* Check for duplicates. */
                    if (scriptIds.containsKey(typeScriptId) && scriptIds.get(typeScriptId) > 1) {
                        this.getErrors()
                                .add(new ChangeScriptIdDuplicateScriptId(childTagInfo.getLineNo(),
                                        scriptIdAttrib.getValue()));
                    }
                }
            }
        }
    }

    /**
     * Counts the type and script id pairs of all object tags, nested ones included.
     *
     * @param scriptIdChangesTagInfo scriptIdChanges tag
     * @param scriptIds Map to put the counts in
     */
    private void getScriptIds(SdfObjectParser.BaseTagInfo scriptIdChangesTagInfo, Map<String, Integer> scriptIds) {
        for (SdfObjectParser.BaseTagInfo childTagInfo : scriptIdChangesTagInfo.getChildTagsInfo()) {
            this.getScriptIds(childTagInfo, scriptIds);

            if ("object".equals(childTagInfo.getTagName())) {
                /* Get the script id assignments. */
                SdfObjectParser.Attribute typeAttrib = childTagInfo.getAttribute("type");
                SdfObjectParser.Attribute scriptIdAttrib = childTagInfo.getAttribute("scriptid");

                if (typeAttrib != null && scriptIdAttrib != null) {
                    /* Record this script id in the format type-scriptid. */
                    String typeScriptId = typeAttrib.getValue() + "-" + scriptIdAttrib.getValue();
                    /* Store the script id if it has not been added, otherwise increment its count. */
                    if (!scriptIds.containsKey(typeScriptId)) {
                        scriptIds.put(typeScriptId, 1);
                    } else {
                        scriptIds.put(typeScriptId, scriptIds.get(typeScriptId) + 1);
                    }
                }
            }
        }
    }

    /**
     * Checks that the object tag's scriptid refers to a script id in the index for its type. If it doesn't,
     * returns an error.
     *
     * @param tagInfo the tag to validate
     */
    private void validateScriptIdReference(SdfObjectParser.BaseTagInfo tagInfo) {
        if ("object".equals(tagInfo.getTagName())) {
            /* Get the type and script id attributes. */
            SdfObjectParser.Attribute typeAttrib = tagInfo.getAttribute("type");
            SdfObjectParser.Attribute scriptIdAttrib = tagInfo.getAttribute("scriptid");

            if (typeAttrib != null && scriptIdAttrib != null) {
                /* Look up the scriptIds in the index. */
                List<ScriptId> indexedScriptIds = this.getSdfIndex().getScriptIds(typeAttrib.getValue());
                // If the index holds no script ids of this type, every reference to the type is
                // reported, and nothing else is checked for this tag.
                if (indexedScriptIds.size() == 0) {
                    /* No script ids of this type are indexed. */
                    this.getErrors()
                            .add(new SdfObjectTagValueScriptIdReferenceInvalidError(tagInfo.getLineNo(),
                                    tagInfo.getTagName(),
                                    scriptIdAttrib.getValue()));
                    return;
                }

                boolean scriptIdInvalid = true;
                for (ScriptId indexedScriptId : indexedScriptIds) {
                    /* Match against the end of the indexed script id. */
                    if (indexedScriptId.getScriptId().endsWith(scriptIdAttrib.getValue())) {
                        /* ScriptId is valid. */
                        scriptIdInvalid = false;
                        break;
                    }
                }

                if (scriptIdInvalid) {
                    /* ScriptId is invalid. */
                    this.getErrors()
                            .add(new SdfObjectTagValueScriptIdReferenceInvalidError(tagInfo.getLineNo(),
                                    tagInfo.getTagName(),
                                    scriptIdAttrib.getValue()));
                }
            }
        }
    }

    /**
     * Checks if the object's scriptid attribute value matches the last change tag's to attribute's value. If it doesn't match,
     * returns an error.
     *
     * @param tagInfo the tag to validate
     */
    private void validateScriptIdMatch(SdfObjectParser.BaseTagInfo tagInfo) {
        if ("object".equals(tagInfo.getTagName())) {

            /* Get the tag's scriptId. */
            SdfObjectParser.Attribute scriptIdAttrib = tagInfo.getAttribute("scriptid");
            if (scriptIdAttrib == null) {
                return;
            }

            /* Get the last change tag's to value. */
            List<SdfObjectParser.BaseTagInfo> childTagsInfo = tagInfo.getChildTagsInfo();
            SdfObjectParser.BaseTagInfo lastChangeTagInfo = null;
            // The last change tag in document order is the one used; change tags inside nested
            // object tags are not looked at.
            for (SdfObjectParser.BaseTagInfo childTagInfo : childTagsInfo) {
                if ("change".equals(childTagInfo.getTagName())) {
                    lastChangeTagInfo = childTagInfo;
                }
            }

            if (lastChangeTagInfo != null) {
                SdfObjectParser.Attribute to = lastChangeTagInfo.getAttribute("to");

                if (to != null) {
                    /* Validate the scriptId match. */
                    if (!to.getValue().equals(scriptIdAttrib.getValue())) {
                        this.getErrors()
                                .add(new ChangeScriptIdToDoesNotMatchScriptId(lastChangeTagInfo.getLineNo(),
                                        scriptIdAttrib.getValue(),
                                        to.getValue()));
                    }
                }
            }
        }
    }

    /**
     * Checks the format of the project version attribute value of the scriptIdChange tag.
     *
     * @param tagInfo the tag to validate
     */
    private void validateAppVersionAttributeValue(SdfObjectParser.BaseTagInfo tagInfo) {
        if ("scriptidchange".equals(tagInfo.getTagName())) {
            SdfObjectParser.Attribute attribAppVersion = tagInfo.getAttribute("projectversion");
            if (attribAppVersion != null) {
                // This accepts exactly three dot-separated groups of digits, such as "1.2.3";
                // "1.2" or "1.2.3-beta" is rejected.
                if (!attribAppVersion.getValue().matches("^\\d+\\.\\d+\\.\\d+$")) {
                    this.getErrors()
                    .add(new SdfObjectTagAttributeValueVersionFormatInvalidError(
                            tagInfo.getLineNo(), attribAppVersion.getName(), attribAppVersion.getValue(),
                            this.getObjectFile().getName()));
                }
            }
        }
    }

    protected void validateMandatoryAttributes(SdfObjectParser.BaseTagInfo tagInfo) {
        /* Get the applicable mandatory attributes for this node. */
        String[] mandatoryTagAttribs = null;
        if ("scriptidchange".equals(tagInfo.getTagName())) {
            mandatoryTagAttribs = MANDATORY_SCRIPT_ID_CHANGE_TAG_ATTRIBUTES;
        } else if ("object".equals(tagInfo.getTagName())) {
            mandatoryTagAttribs = MANDATORY_OBJECT_TAG_ATTRIBUTES;
        } else if ("change".equals(tagInfo.getTagName())) {
            mandatoryTagAttribs = MANDATORY_CHANGE_TAG_ATTRIBUTES;
        }

        /* Validate the mandatory attributes. */
        if (mandatoryTagAttribs != null) {
            for (String mandatoryAttrib : mandatoryTagAttribs) {
                if (!hasAttribute(tagInfo, mandatoryAttrib)) {
                    this.getErrors()
                    .add(new SdfObjectTagMandatoryAttributeMissingError(tagInfo.getLineNo(),
                            tagInfo.getTagName(), mandatoryAttrib));
                } else {
                    // A present but empty value gets its own error, kept apart from a missing
                    // attribute.
                    if (StringUtils.isEmpty(tagInfo.getAttributeValue(mandatoryAttrib))) {
                        /* The mandatory attribute exists, but its value is empty. */
                        this.getErrors()
                        .add(new SdfObjectMandatoryTagEmptyError(tagInfo.getLineNo(), mandatoryAttrib));
                    }
                }
            }
        }
    }

    /*
     * Validates whether the input tag has an attribute of given name, returns true if yes, otherwise false.
     */
    private boolean hasAttribute(SdfObjectParser.BaseTagInfo tagInfo, String attributeName) {
        List<SdfObjectParser.Attribute> attribs = tagInfo.getAttributes();

        for (SdfObjectParser.Attribute attrib : attribs) {
            if (attributeName.equals(attrib.getName())) {
                return true;
            }
        }

        return false;
    }

    /*
     * Validates the scriptIdChanges file for any errors.
     */
    private void validateTags(SdfObjectParser.BaseTagInfo rootTagInfo) throws Exception {
        /* Validate child tags. */
        this.validateChildTags(rootTagInfo);

        /* Validate mandatory fields for every tag in the object xml. */
        this.validateMissingFields(rootTagInfo);

        /* Validate the project versions are not greater than the manifest's project version. */
        validateAppVersion(rootTagInfo);
    }

    /**
     * Check the app version for scriptIdChanges file.
     *
     * @param rootTagInfo scriptIdChanges tag
     */
    private void validateAppVersion(SdfObjectParser.BaseTagInfo rootTagInfo) {
        if (rootTagInfo.getChildTagsInfo() != null) {
            try {
                ManifestModel manifestModel = SuiteAppUtil.getManifestModel(this.getParentProject());

                for (SdfObjectParser.BaseTagInfo childTagInfo : rootTagInfo.getChildTagsInfo()) {
                    if ("scriptidchange".equals(childTagInfo.getTagName())) {
                        String appVersion = childTagInfo.getAttributeValue("projectversion");

                        if (appVersion != null && manifestModel.getProjectVersion() != null) {
                            // The numeric parts are compared as numbers, so "10.0.0" sorts
                            // after "9.0.0". It also reads the manifest a second time
                            // instead of using getManifestModel(), and a failed read is only
                            // logged.
                            if (compareVersions(appVersion, manifestModel.getProjectVersion()) > 0) {
                                this.getErrors().add(
                                        new AppVersionMustBeGreaterThanManifestAppVersion(
                                                childTagInfo.getLineNo(),
                                                appVersion,
                                                manifestModel.getProjectVersion()));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                Log.debug(e);
            }
        }
    }

    /*
     * Compares two dot-separated versions part by part, numerically where both parts are digits.
     */
    private static int compareVersions(String a, String b) {
        String[] aParts = a.split("\\.");
        String[] bParts = b.split("\\.");
        for (int i = 0; i < Math.min(aParts.length, bParts.length); i++) {
            int cmp;
            if (aParts[i].matches("\\d+") && bParts[i].matches("\\d+")) {
                cmp = new BigInteger(aParts[i]).compareTo(new BigInteger(bParts[i]));
            } else {
                cmp = aParts[i].compareTo(bParts[i]);
            }
            if (cmp != 0) {
                return cmp;
            }
        }
        return aParts.length - bParts.length;
    }

    /*
     * Validates whether mandatory fields are present in the NetSuite object XML file. If they are absent, sets appropriate
     * errors.
     */
    private void validateMissingFields(SdfObjectParser.BaseTagInfo parentTagInfo) {
        for (SdfObjectParser.BaseTagInfo childTagInfo : parentTagInfo.getChildTagsInfo()) {
            this.validateMissingFields(childTagInfo);
        }

        /* Gets the list of mandatory child tags of this parent tag. */
        String[] mandatoryTags = null;
        if ("scriptidchange".equals(parentTagInfo.getTagName())) {
            mandatoryTags = MANDATORY_SCRIPT_ID_CHANGE_CHILD_TAGS;
        }

        if (mandatoryTags != null) {
            for (String mandatoryTag : mandatoryTags) {
                boolean tagExists = false;

                // Only direct children count, so a scriptidchange holding no object tag is
                // reported once on its own line.
                for (SdfObjectParser.BaseTagInfo childTagInfo : parentTagInfo.getChildTagsInfo()) {
                    if (mandatoryTag.equals(childTagInfo.getTagName())) {
                        tagExists = true;
                    }
                }

                if (!tagExists) {
                    this.getErrors()
                            .add(new SdfObjectMandatoryTagMissingError(parentTagInfo.getLineNo(), mandatoryTag));
                }
            }
        }
    }

    /*
     * Validates whether the given tag has erroneous children.
     */
    private void validateChildTags(SdfObjectParser.BaseTagInfo parentTagInfo) {
        for (SdfObjectParser.BaseTagInfo childTagInfo : parentTagInfo.getChildTagsInfo()) {
            this.validateChildTags(childTagInfo);

            // Arrays.binarySearch needs each VALID_* array sorted; the arrays of one element
            // always are, but a new entry added out of order can make a valid child tag be
            // reported as invalid.
            if ("scriptidchanges".equals(parentTagInfo.getTagName())
                    && Arrays.binarySearch(VALID_SCRIPT_ID_CHANGES_CHILD_TAGS, childTagInfo.getTagName()) < 0

                    || "scriptidchange".equals(parentTagInfo.getTagName())
                     && Arrays.binarySearch(VALID_SCRIPT_ID_CHANGE_CHILD_TAGS, childTagInfo.getTagName()) < 0

                    || "object".equals(parentTagInfo.getTagName())
                     && Arrays.binarySearch(VALID_OBJECT_CHILD_TAGS, childTagInfo.getTagName()) < 0) {
                this.getErrors()
                .add(new SdfObjectChildTagInvalidError(childTagInfo.getLineNo(),
                        childTagInfo.getTagNameTree()));
            }
        }
    }
}
