/*
 * Shared checks for string literals that should be internal ids. A single id is looked up exactly
 * in the data store. It is accepted if any match has a context valid for the literal's content
 * type, warned about if matches exist only elsewhere, and reported as an error with corrections if
 * nothing matches. A dotted id with exactly two parts is split, and each part is checked in turn
 * against the left and right content types. The right part's lookup uses primary values translated
 * from the left part through a search join. Subclasses decide when to call these checks, and the
 * checks use the inherited connection and case flag.
 */
package com.talbemex.ide.core.validate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.context.data.StringLiteralContextData;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.record.ContentType;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractFieldInternalIdValidator extends AbstractStringLiteralValidator {

    public static final String SINGLE_INTERNAL_ID_REGEX = "^[a-z0-9_]+$";
    public static final String DOT_REGEX = "\\.";
    public static final String DOT = ".";

    /**
     * Returns true at the first match the content type accepts. An empty list returns false.
     */
    protected boolean isValidContext(ContentType type, ContextData contextData, List<InternalIdContext> list)
            throws Exception {
        for (InternalIdContext context : list) {
            if (type.contentType.isValidContext(contextData, context)) {
                return true;
            }
        }
        return false;
    }

    public void processSingleField(StringLiteralContextData data, List<ValidationError> errors) throws Exception {
        // Only lowercase letters, digits and underscores pass. Ids like "CustBody" or "cust-x"
        // skip the lookup and go straight to the correction error below.
        if (data.getId().matches(SINGLE_INTERNAL_ID_REGEX)) {
            // The query copies the literal's UUID, content and attributes, and asks for an exact
            // match on the id. Primary values are not copied into it.
            ContextData param = new ContextData();
            param.setUUID(data.getContextData().getUUID());
            param.setContent(data.getContextData().getContent());
            param.setValue(data.getId());
            param.setMode(ContextData.SearchMode.EXACT);
            param.setAttributes(data.getContextData().getAttributes());
            List<InternalIdContext> internalIdContexts = DataManager.getInstance()
                    .getContentValues(connection, param, lowerCase);
            if (internalIdContexts.size() > 0) {
                // Matches exist but none fits here. The warning names the id together with the
                // primary values joined by "/", or the secondary values when the primary set is
                // empty.
                if (!isValidContext(data.getContextData().getContentType(), data.getContextData(), internalIdContexts)) {
                    errors.add(new ValidationError(ValidationError.Type.WARNING, data.getId(), data.getStart(),
                            data.getLength(), Messages.bind(Messages.msg_internal_id_invalid_context,
                                    new String[] { data.getId(), StringUtil.join(data.getContextData().getPrimaryValues().size() > 0 ? data.getContextData() .getPrimaryValues() : data.getContextData().getSecondaryValues(), "/") }), null, null));
                }
                // Any match ends the check here, with or without a warning, so the correction
                // error below is reached only by ids that are malformed or not found.
                return;
            }
        }
        createValidationError(data, errors);
    }

    protected boolean processDotFields(StringLiteralContextData data, List<ValidationError> errors, ContentType leftField,
            ContentType rightField) throws Exception {
        // Only exactly two parts are processed. "a.b.c" gives three parts and is skipped. Because
        // split drops trailing empty strings, "a." gives one part.
        String[] ids = data.getId().split(DOT_REGEX);
        if (ids.length == 2) {
            // check first element
            data.setId(ids[0]);
            // The data object is changed in place. After this method, its id, start, length and
            // content type describe the right part, and the caller sees those values.
            data.setLength(ids[0].length());
            data.getContextData().setContent(leftField.name);
            data.getContextData().setContentType(leftField);
            processSingleField(data, errors);
            // check second element
            data.setId(ids[1]);
            // The right part starts just after the left part and the dot. For "abc.def" starting
            // at 10, the left part covers 10 to 12 with length 3, and the right part starts at 14
            // with length 3.
            data.setStart(data.getStart() + ids[0].length() + 1);
            data.setLength(ids[1].length());
            data.getContextData().setContent(rightField.name);
            data.getContextData().setContentType(rightField);
            // The left id is translated through a search join for this UUID, and the result
            // becomes the primary values. Both the right part's context check and its warning
            // message read them.
            Set<String> primaryValues = new HashSet<>();
            primaryValues.add(ids[0]);
            Set<String> translatedIds = DataManager.getInstance().translateSearchJoin(connection,
                    data.getContextData().getUUID(), primaryValues);
            data.getContextData().setPrimaryValues(translatedIds);
            processSingleField(data, errors);
            return true;
        }
        return false;
    }

    public boolean validateDotFields(StringLiteralContextData data, List<ValidationError> errors, ContentType leftField,
            ContentType rightField) throws Exception {
        // process only fields of the left type that contain a dot
        if (data.getContextData().getContentType() == leftField && data.getId().indexOf(DOT) > -1) {
            // Returns true whenever the id has exactly two parts, whatever errors were recorded.
            // Other dotted ids return false so another validator can try them.
            return processDotFields(data, errors, leftField, rightField);
        }
        return false;
    }

}
