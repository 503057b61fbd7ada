package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.context.data.AbstractContextData;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.data.InternalIdContext;

import java.util.Set;

/**
 * This class is going to be used for {@link ContentType} that could require a primary and secondary context to be defined.
 * If no value is provided, all the values will be returned.
 */
public abstract class AbstractTertiaryContentType extends AbstractContentType {

    @Override
    public void preProcess(AbstractContextData data) {
        processPrefixes(data);
    }

    /**
     * With "rec sub fld", the primary prefix is "rec", the secondary prefix is "sub" and the value
     * is "fld". Missing words become "", and words after the third are ignored.
     */
    @Override
    protected void handlePrefix(AbstractContextData data, String[] s) {
        // the primary prefix is the first string
        data.setPrimaryPrefix(s.length < 1 ? "" : s[0].toLowerCase());
        // the secondary prefix is the second string
        data.setSecondaryPrefix(s.length < 2 ? "" : s[1].toLowerCase());
        // the value is the third string split by the separator
        data.getData().setValue(s.length < 3 ? "" : s[2].toLowerCase());
    }

    /**
     * <p>
     * This method verify if the current content is valid and can be used in this context.
     * <li>If there is a primary value, it must contain the record of the current content. If not, it is not the
     * current context.</li>
     * <li>Then, if there is a secondary value, it must contain the sublist of the current content.</li>
     * </p>
     * Otherwise, it is the current context.
     * </p>
     */
    @Override
    public boolean isValidContext(ContextData parameters, InternalIdContext iic) throws Exception {

        // Primary values must be non-null. Secondary values may be null, and a null counts the
        // same as empty.
        Set<String> primary = parameters.getPrimaryValues();
        boolean noPrimary = primary.size() == 0;
        boolean noSecondary = (parameters.getSecondaryValues() == null || parameters.getSecondaryValues().size() == 0);
        // An empty primary set does not skip the secondary check. Sublist filtering still applies
        // on its own.
        if (noPrimary) {
            if (noSecondary) {
                return true;
            }
            // Requires the entry to carry a sublist whenever secondary values are present.
            return parameters.getSecondaryValues().contains(iic.getSublist().getInternalId());
        }

        // primary is not empty here, thus record must not be null
        assert iic.getRecord() != null : iic.getId().getInternalId();
        // Entries whose record is outside the primary set are rejected without checking the
        // secondary level.
        boolean matchedPrimary = primary.contains(iic.getRecord().getInternalId());
        if (matchedPrimary) {
            if (noSecondary) {
                return true;
            }
            return parameters.getSecondaryValues().contains(iic.getSublist().getInternalId());
        } else {
            return false;
        }
    }
}
