package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.context.data.AbstractContextData;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.record.ContentType;
import com.talbemex.ide.core.record.DataManager;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is used to implement the basic definition that are common to all the different {@link IContentType}.
 * Each of these will be used in relation to a specific {@link ContentType}.
 */
public abstract class AbstractContentType implements IContentType {

    /**
     * Splits the typed prefix into its levels. Only a prefix containing a space is split and
     * checked for a trailing "!". A single word is stored whole and lowercased, so any "!" in it
     * stays part of the value.
     */
    protected void processPrefixes(AbstractContextData data) {

        String prefix = data.getPrefix();

        // The "!" is removed before splitting, so it never ends up in the last word. For example,
        // "cust ent!" sets the override flag and splits into "cust" and "ent".
        if (prefix.indexOf(" ") > -1) {

            // Check if the string ends with "!", removing it if present and flagging the data as an override.
            if (prefix.endsWith("!")) {
                data.setOverride(true);
                prefix = prefix.substring(0, prefix.length() - 1);
            }

            // Consecutive spaces produce empty words, which then count as levels. String.split
            // drops trailing empty strings, so a prefix of only spaces gives an empty array.
            String[] s = prefix.split(" ");
            handlePrefix(data, s);
        } else {
            // There is no level separator here, so the whole lowercased prefix becomes the value
            // and no primary or secondary prefix is set.
            data.getData().setValue(prefix.toLowerCase());
        }
    }

    /**
     * This method stores the words of the split prefix as the prefixes and the value of the given data.
     */
    protected abstract void handlePrefix(final AbstractContextData data, final String[] s);

    @Override
    public void postProcess(AbstractContextData content) {
        // by default, we don't change the content values
    }

    /**
     * This method searches the database using the passed connection for the internal ids of the given
     * {@link ContentType} whose values start with the given prefix.
     */
    protected Set<String> startsWith(Connection connection, String uuid, Set<String> primaryValues, ContentType contentType, String prefix)
            throws Exception {

        // A HashSet collapses duplicate internal ids returned by the lookup.
        Set<String> values = new HashSet<>();
        ContextData param = new ContextData();
        param.setUUID(uuid);
        param.setPrimaryValues(primaryValues);
        // STARTS_WITH makes the lookup match values beginning with the prefix rather than equal to
        // it.
        param.setMode(ContextData.SearchMode.STARTS_WITH);
        param.setValue(prefix);
        param.setContentType(contentType);
        param.setContent(contentType.name);

        // Only the internal id of each match is kept; all other context from the result is
        // dropped.
        for (InternalIdContext iic : DataManager.getInstance().getContentValues(connection, param, true)) {
            values.add(iic.getId().getInternalId());
        }
        return values;
    }

}
